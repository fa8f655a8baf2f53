/*
 * Plays the phone system's side of in-call handling for the tests: it creates PhoneCallService,
 * binds it through onBind, registers itself as the service's in-call adapter, and then pushes
 * calls in as ParcelableCall objects. Calls reach the app through add and update, each followed by
 * draining the main looper so the service has handled them before the test looks. Whatever the app
 * asks of the system (answer, reject, disconnect, mute, route, account choice) comes back through
 * the overridden adapter methods and is logged as a string in requests, which tests match exactly
 * or by contains.
 */
package com.velrario.app.linggan;

import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccountHandle;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.velrario.app.linggan.calling.PhoneCallService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a call: Telecom binds PhoneCallService as the dialer's in-call service, adds
 * and updates calls through its binder, and records what the app asks of it.
 */
class CallsTelecom extends IInCallAdapter.Default {
    /**
     * Created and taken through onCreate during field initialisation, before the constructor binds
     * it.
     */
    final PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
    /**
     * The binder from onBind wrapped as IInCallService; for a local stub, asInterface returns the
     * stub itself, so calls go straight into the service without parcelling.
     */
    final IInCallService binder;
    /**
     * Log in call order, one entry per request, such as "answer c1", "route 8" or "account c4
     * sim2".
     */
    final List<String> requests = new ArrayList<>();

    CallsTelecom() throws Exception {
        binder = IInCallService.Stub.asInterface(service.onBind(new android.content.Intent(PhoneCallService.SERVICE_INTERFACE)));
        // Registering this object as the adapter routes the app's Call methods to the overrides
        // below.
        binder.setInCallAdapter(this);
        // The service handles binder calls on the main looper, so nothing takes effect until it is
        // idled.
        idle();
    }

    /**
     * Runs every task queued on the main looper, without advancing the clock beyond what they
     * need.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ParcelableCall parcel(String id, int state, String number, PhoneAccountHandle account) {
        // The number becomes a tel: URI, for example "13800001111" gives tel:13800001111; the list
        // fields get empty lists and the disconnect cause is UNKNOWN whatever the state, and the
        // account handle is passed through as given.
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.parse("tel:" + number)).setAccountHandle(account)
                .setCannedSmsResponses(new ArrayList<String>()).setChildCallIds(new ArrayList<String>())
                .setConferenceableCallIds(new ArrayList<String>())
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN)).createParcelableCall();
    }

    /** Adds a call; returns the Call object the app was handed. */
    Call add(String id, int state, String number) throws Exception {
        // add and update both pass a null account, so no call created here carries a chosen
        // account.
        binder.addCall(parcel(id, state, number, null));
        idle();
        // The call just added is taken to be the last in the service's call list.
        return service.getCalls().get(service.getCalls().size() - 1);
    }

    void update(String id, int state, String number) throws Exception {
        // Sending the same id with a new state moves an existing call along, for example dialing,
        // then active, then disconnected.
        binder.updateCall(parcel(id, state, number, null));
        idle();
    }

    /**
     * Each override records only what the tests check; adapter methods not overridden keep
     * IInCallAdapter.Default's behaviour.
     */
    @Override public void answerCall(String id, int videoState) { requests.add("answer " + id); }
    /**
     * The reply text and whether one was sent are not recorded, only the call id.
     */
    @Override public void rejectCall(String id, boolean withMessage, String message) { requests.add("reject " + id); }
    @Override public void disconnectCall(String id) { requests.add("disconnect " + id); }
    @Override public void mute(boolean mute) { requests.add("mute " + mute); }
    /**
     * Only the route is recorded; the Bluetooth address argument is dropped.
     */
    @Override public void setAudioRoute(int route, String address) { requests.add("route " + route); }
    @Override public void phoneAccountSelected(String id, PhoneAccountHandle account, boolean setDefault) {
        // Records the chosen account's id, not its label, and ignores the set-as-default flag.
        requests.add("account " + id + " " + account.getId());
    }
}
