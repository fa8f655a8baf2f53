/*
 * Robolectric tests that drive the app's in-call service the way the phone system would, through a
 * CallsTelecom that binds PhoneCallService, adds and updates calls on its binder, and records what
 * the app asks back. Each test adds calls, then checks CallingActivity, the call notification,
 * added windows and the recorded requests. Started activities and services are read from the
 * application's queues in order: nextService and openScreen consume entries, so a test must read
 * them in the order the app starts them. Each test gets a fresh CallsTelecom, and with it a newly
 * created and bound service.
 */
package com.velrario.app.linggan;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;
import android.telecom.Call;
import android.widget.VideoView;

import com.velrario.app.linggan.calling.CallingActivity;
import com.velrario.app.linggan.calling.FloatingService;
import com.velrario.app.linggan.calling.PhoneCallService;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.service.rp.RpWebActivity;
import com.velrario.app.linggan.util.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls the system hands to PhoneCallService, shown on CallingActivity. */
@RunWith(RobolectricTestRunner.class)
public class CallsSystemCallTest {
    private Context app;
    private CallsTelecom telecom;

    /**
     * Runs before each test, so calls and recorded requests never carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        app = RuntimeEnvironment.getApplication();
        telecom = new CallsTelecom();
    }

    /** The next service the app started of this class (others, such as the app's own daemon, are skipped). */
    static Intent nextService(Class<?> type) {
        // Consumes the started-service queue until a matching entry appears; intents skipped on
        // the way are dropped, so a later call cannot find them, and an empty queue ends in an
        // AssertionError.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName()))
                return intent;
        }
        throw new AssertionError("not started: " + type.getName());
    }

    private View lastWindow() {
        // The window manager's shadow keeps views in the order they were added, so the last one is
        // the most recently shown window (the card picker or the floating bubble); with no window
        // added, get(-1) throws.
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    private ActivityController<CallingActivity> openScreen() {
        // The call's screen is launched by the app, not by the test, so it is taken from the
        // started-activity queue and built with that same intent so its extras reach the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; the 200 ms idle then lets
        // work it posted to the main looper run before assertions.
        ActivityController<CallingActivity> screen = Robolectric.buildActivity(CallingActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    @Test
    public void incomingCallShowsCallersVideoInTheStoredModeAndClosesWhenItEnds() throws Exception {
        // With call mode 4 stored, the test expects the answer and hang-up buttons laid out
        // vertically.
        com.velrario.app.linggan.db.SettingStore.saveCallMode(app, 4);
        // Stores a per-number ring so the ringing call from this number should play that exact
        // video path.
        new CallerInfoStore(new DatabaseHelper(app)).setRing("13800001111", 7, "mine", "/sdcard/vic/video/7.mp4");
        telecom.add("c1", Call.STATE_RINGING, "13800001111");
        ActivityController<CallingActivity> screen = openScreen();
        // The incoming call also posts notification 100, the one whose tap a later test follows.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
        VideoView video = (VideoView) screen.get().findViewById(R.id.lgaar_call_video);
        assertEquals("/sdcard/vic/video/7.mp4", shadowOf(video).getVideoPath());
        assertEquals(android.widget.LinearLayout.VERTICAL, ((android.widget.LinearLayout) screen.get().findViewById(R.id.call_buttons)).getOrientation());

        screen.get().findViewById(R.id.call_answer).performClick();
        // The click reaches the adapter through the Call object, so the first recorded request
        // names the call id.
        assertEquals("answer c1", telecom.requests.get(0));
        telecom.update("c1", Call.STATE_DISCONNECTED, "13800001111");
        // A disconnected update is enough for the screen to finish; the test does not press
        // anything else.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void outgoingCallKeepsItsScreenAndTakesRouteAndMuteAndEndsWithTheRedPacket() throws Exception {
        TestApp.toMainPage(); // the start's base data holds the server's configuration
        telecom.add("c2", Call.STATE_DIALING, "13900002222");
        ActivityController<CallingActivity> screen = openScreen();
        // An outgoing call in the dialing state offers no answer button.
        assertEquals(View.GONE, screen.get().findViewById(R.id.call_answer).getVisibility());
        telecom.update("c2", Call.STATE_ACTIVE, "13900002222");

        // A second, ringing call does not take the screen; its number is shown on the call view.
        telecom.add("c3", Call.STATE_RINGING, "13500003333");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(((TextView) screen.get().findViewById(R.id.lgaar_call_state)).getText().toString().contains("13500003333"));

        screen.get().findViewById(R.id.lgaar_call_speaker).performClick();
        screen.get().findViewById(R.id.lgaar_call_mute).performClick();
        // Speaker and mute taps are handed to PhoneCallService as start commands; Robolectric only
        // records started services, so the test delivers each intent itself, with start ids 1 and
        // 2.
        telecom.service.onStartCommand(nextService(PhoneCallService.class), 0, 1);
        telecom.service.onStartCommand(nextService(PhoneCallService.class), 0, 2);
        assertTrue(telecom.requests.contains("route " + CallAudioState.ROUTE_SPEAKER));
        assertTrue(telecom.requests.contains("mute true"));
        screen.get().findViewById(R.id.call_hangup).performClick();
        assertTrue(telecom.requests.contains("disconnect c2"));
        telecom.update("c2", Call.STATE_DISCONNECTED, "13900002222");
        // After the outgoing call ends, the next screen is the red-packet page, whose link comes
        // from the configuration loaded by toMainPage.
        Intent redPacket = TestApp.nextIntent();
        assertEquals(RpWebActivity.class.getName(), redPacket.getComponent().getClassName());
        assertEquals("http://api.example/rp/page", redPacket.getStringExtra("link"));
    }

    @Test
    public void dualSimCallAsksForTheCardThenShowsTheCall() throws Exception {
        // Reading the phone accounts needs READ_PHONE_STATE; without it the app would not see the
        // two cards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelecomManager tm = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        ComponentName cs = new ComponentName("com.android.phone", "Telephony");
        // Registers two enabled call-provider accounts under one component, labelled SIM1 and SIM2
        // by upper-casing their ids.
        for (String id : new String[] { "sim1", "sim2" }) {
            PhoneAccountHandle handle = new PhoneAccountHandle(cs, id);
            tm.registerPhoneAccount(PhoneAccount.builder(handle, id.toUpperCase())
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        // A call waiting for an account opens no screen; the app shows a card picker as a window
        // instead.
        telecom.add("c4", Call.STATE_SELECT_PHONE_ACCOUNT, "13600004444");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View picker = lastWindow();
        assertEquals("卡2 SIM2", ((TextView) picker.findViewById(R.id.select_card_text2)).getText().toString());

        picker.findViewById(R.id.select_card2).performClick();
        // Picking the second card is reported to the host with the account id, and only then does
        // the call screen open.
        assertTrue(telecom.requests.contains("account c4 sim2"));
        openScreen();
    }

    @Test
    public void pausedCallShowsTheBubbleWithTheCallTimeAndATapReopensIt() throws Exception {
        telecom.add("c5", Call.STATE_DIALING, "13700005555");
        ActivityController<CallingActivity> screen = openScreen();
        telecom.update("c5", Call.STATE_ACTIVE, "13700005555");
        // Pausing the call screen during an active call starts FloatingService, which the test
        // then builds and starts with that intent.
        screen.pause();
        Intent bubble = nextService(FloatingService.class);
        Robolectric.buildService(FloatingService.class, bubble).create().startCommand(0, 1).get();
        // Advances the clock about three seconds so the bubble's timer has ticked; the test
        // expects "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        View view = lastWindow();
        assertEquals("00:02", ((TextView) view.findViewById(R.id.time)).getText().toString());

        View image = view.findViewById(R.id.floating_imageView);
        // A press and release 1 pixel apart within 10 ms; the test expects this to count as a tap
        // on the bubble, reopening the call screen.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 6, 0));
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), reopen.getComponent().getClassName());
    }

    /** The call notification's tap opens the screen without a call. */
    @Test
    public void screenOpenedWithoutACallOpensTheSystemDialerAndCloses() throws Exception {
        telecom.add("c6", Call.STATE_RINGING, "13800006666");
        // Discards the screen the ringing call opened, so the next intent read belongs to the
        // notification tap.
        TestApp.nextIntent(); // the call's own screen
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100).contentIntent.send();
        CallingActivity screen = TestApp.next();
        // Opened this way, the screen starts the system dialer with CALL_BUTTON and then finishes.
        assertEquals("android.intent.action.CALL_BUTTON", TestApp.nextIntent().getAction());
        assertTrue(screen.isFinishing());
    }
}
