/*
 * Exercises the phone features from MainPage onward, each test opening the dialer through a raw
 * tap on the phone ball and then following the activities TestApp reports as started. Registration
 * state is set on both sides: locally through AppConfig and AccountUtil, and in StubServer's db,
 * whose SMS codes, users and SIP accounts with minutes decide what the server accepts. Contacts
 * and call log come from CallsDevice, and the free-call test drives InCallingActivity's lifecycle
 * and the main looper's clock by hand.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.RegisterUtil;
import com.velrario.app.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.sipdroid.sipua.ui.Receiver;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialer, the phone registration and the free (SIP) call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallsFreeCallTest {
    private Context app;
    private MainPage page;

    @Before
    public void setUp() throws Exception {
        page = TestApp.toMainPage();
        CallsDevice.install();
        app = RuntimeEnvironment.getApplication();
        // The SIP engine answers after 3000 ms; the call test idles exactly that long before
        // expecting a running call.
        Receiver.ANSWER_DELAY = 3000;
    }

    /** MainPage's phone ball is tapped. */
    private AppPhoneActivity openDialer() throws Exception {
        View ball = page.findViewById(R.id.phone_small_ball);
        // The ball is driven by a raw down and up, 10 ms and one pixel apart, rather than
        // performClick; the activity this starts is returned.
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 6, 6, 0));
        return TestApp.next();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unregisteredPhoneRegistersWithTheTextedCode() throws Exception {
        AppPhoneActivity dialer = openDialer();
        // Without registration the dialer finishes at once and hands over to the registration
        // page.
        assertTrue(dialer.isFinishing());
        AppPNRegiester page = TestApp.next();

        ((EditText) page.findViewById(R.id.phone_number)).setText("1381234");
        // Seven digits are rejected before any request, with an invalid-number toast.
        click(page, R.id.get_sms_code);
        assertEquals(page.getString(R.string.register_phone_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.phone_number)).setText("13812345678");
        click(page, R.id.get_sms_code);
        final android.widget.Button getCode = (android.widget.Button) page.findViewById(R.id.get_sms_code);
        // A valid number starts the 60-second countdown on the button after the request; a tap
        // during the count only toasts.
        assertTrue(TestApp.waitFor(() -> getCode.getText().toString().equals("60秒")));
        click(page, R.id.get_sms_code);
        assertEquals(page.getString(R.string.register_counting), ShadowToast.getTextOfLatestToast());

        // The code the stub server generated is read back and delivered as an incoming SMS, and
        // the page copies it into the code field.
        String code = StubServer.db.getJSONObject("smsCodes").getString("13812345678");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { CallsDevice.smsPdu("10690000", "您的验证码是" + code + "，5分钟内有效") })
                .putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) page.findViewById(R.id.sms_code)).getText().toString());

        ((EditText) page.findViewById(R.id.sms_code)).setText("12345a");
        // A code with a letter fails locally, while the six-digit wrong code goes to the server,
        // which refuses it and leaves the phone unregistered.
        click(page, R.id.submit);
        assertEquals(page.getString(R.string.register_code_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.sms_code)).setText("000000");
        click(page, R.id.submit);
        assertTrue(TestApp.waitFor(() -> page.getString(R.string.register_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(RegisterUtil.isRegistered(app));

        // The right code is put back into the stub's store so the accepted attempt does not depend
        // on what the refused one left there.
        StubServer.db.getJSONObject("smsCodes").put("13812345678", code);
        ((EditText) page.findViewById(R.id.sms_code)).setText(code);
        click(page, R.id.submit);
        // Success sends the user back to the dialer with register=2 and saves the number as the
        // account; that dialer shows its registered view.
        Intent back = TestApp.nextIntent();
        assertEquals(AppPhoneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("register", 0));
        assertTrue(RegisterUtil.isRegistered(app));
        assertEquals("13812345678", AccountUtil.getAccount(app));
        AppPhoneActivity registered = TestApp.start(back);
        assertEquals(View.VISIBLE, registered.findViewById(R.id.register_view).getVisibility());
    }

    /** A registered, signed-in phone; the server grants talk time only when the test says so. */
    private void registered(int minutes) throws Exception {
        // The server side needs a user with id "LG_" plus the number and a SIP account carrying
        // the minutes; 0 minutes blocks free calls.
        AppConfig.setRegistered(app, true);
        AccountUtil.saveAccount(app, "13812345678", "key", "name");
        StubServer.db.getJSONArray("users").put(new JSONObject().put("id", "LG_13812345678"));
        StubServer.db.put("sipAccounts", new JSONObject().put("13812345678",
                new JSONObject().put("key", "key").put("name", "name").put("minutes", minutes)));
        AppConfig.loginSession.setLoggedIn(true);
    }

    @Test
    public void dialerTypesWithToneFiltersContactsAndNeedsTalkTimeForAFreeCall() throws Exception {
        registered(0);
        final AppPhoneActivity dialer = openDialer();
        // The single CallsDevice call-log entry loads in the background and gets an area resolved
        // from its number.
        assertTrue(TestApp.waitFor(() -> dialer.getCallLogs().size() == 1));
        assertEquals("北京 北京", dialer.getCallLogs().get(0).getArea());

        // Keys 1, 3 and 8 type "138", one tone each, and that prefix already matches the contact's
        // number.
        click(dialer, R.id.relativeLayout1);
        click(dialer, R.id.relativeLayout3);
        click(dialer, R.id.relativeLayout8);
        assertEquals("138", ((TextView) dialer.findViewById(R.id.call_number)).getText().toString());
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(CallsDevice.NAME, dialer.getFilteredContacts().get(0).getName());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With the ringer silent, key 9 appends a digit but plays no tone, so the count stays at
        // 3, and "1389" matches no contact.
        click(dialer, R.id.relativeLayout9);
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        ListView list = (ListView) ((android.support.v4.view.ViewPager) dialer.findViewById(R.id.viewpager))
                .getChildAt(0).findViewById(R.id.lgaar_list);
        assertEquals(0, list.getAdapter().getCount());
        click(dialer, R.id.number_esc); // 1389 -> 138 finds the contact again
        assertTrue(list.getAdapter().getItem(0).toString().startsWith(CallsDevice.NAME));

        // A free call without talk time offers the recharge instead.
        click(dialer, R.id.phone_number_view);
        // Tapping the number offers the call types; a free call with 0 minutes shows the no-time
        // view, whose OK opens AppPayActivity.
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.phone_call_type_xml).getVisibility());
        click(dialer, R.id.phone_call_type_free);
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.phone_no_time_view).getVisibility());
        click(dialer, R.id.phone_no_time_ok);
        assertEquals("com.velrario.app.linggan.AppPayActivity", TestApp.nextIntent().getComponent().getClassName());

        // A local fixed-line number asks for its area code (at most 4 digits).
        dialer.findViewById(R.id.number_esc).performLongClick();
        // After a long press on delete clears the number, seven digits count as a local fixed line
        // and switch the dialer into area-code mode.
        for (char c : "6543210".toCharArray())
            dialer.appendDigit(String.valueOf(c));
        click(dialer, R.id.phone_number_view);
        assertTrue(dialer.areaCodeMode);
        // Only four area-code digits are kept: "01055" keeps "0105", which prefixes the seven
        // digits to give "01056543210".
        for (char c : "01055".toCharArray())
            dialer.appendDigit(String.valueOf(c));
        click(dialer, R.id.phone_number_view);
        assertEquals("01056543210", dialer.phoneNumber);
    }

    /** The phone book with a second contact saved without a number. */
    public static class NoNumberContact extends CallsDevice {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.Cursor c = super.query(uri, projection, selection, args, sort);
            if (uri.getPath().startsWith("/data/phones"))
                ((android.database.MatrixCursor) c).addRow(new Object[] { 2, "李四", null, "LISI", 2, 0, "lookup2" });
            return c;
        }
    }

    @Test
    public void aContactWithoutNumberIsSkippedByTheFilter() throws Exception {
        Robolectric.setupContentProvider(NoNumberContact.class, android.provider.ContactsContract.AUTHORITY);
        registered(0);
        final AppPhoneActivity dialer = openDialer();
        // Both contacts reach the map, but after typing 1 only the one with a number survives the
        // filter.
        assertTrue(TestApp.waitFor(() -> dialer.getContactsMap().size() == 2));
        click(dialer, R.id.relativeLayout1);
        assertEquals(1, dialer.getFilteredContacts().size());
    }

    @Test
    public void contactPageDialsAFreeCallThatRingsIsAnsweredAndHungUp() throws Exception {
        // Thirty minutes let the free call go ahead, and the stored ring gives this number the
        // video the call screen plays.
        registered(30);
        new CallerInfoStore(new DatabaseHelper(app)).setRing("13812345678", 3, "v", "/sdcard/vic/video/3.mp4");
        final AppPhoneActivity dialer = openDialer();
        assertTrue(TestApp.waitFor(() -> dialer.getContactsMap() != null));
        click(dialer, R.id.title_contants);
        ListView contacts = (ListView) ((android.support.v4.view.ViewPager) dialer.findViewById(R.id.viewpager))
                .getChildAt(1).findViewById(R.id.lgaar_list);
        // The first row of the second pager page opens that contact's page, listing NUMBER with
        // its area and the one call-log entry.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        AppPhoneUserActivity contact = TestApp.next();
        assertEquals("13812345678", contact.getContactNumbers().get(0)[0]);
        assertEquals("北京 北京", contact.getContactNumbers().get(0)[1]);
        assertEquals(1, contact.getCallLogs().size());

        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) contact.findViewById(R.id.viewpager);
        // Each pager page is checked, and the list whose first row reads the number, two spaces
        // and the area is tapped, opening the call-type choice.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.lgaar_list);
            if (list.getAdapter().getItem(0).equals("13812345678  北京 北京"))
                list.performItemClick(list.getChildAt(0), 0, 0);
        }
        assertEquals(View.VISIBLE, contact.phoneCallTypeXmlLayout.getVisibility());
        click(contact, R.id.phone_call_type_free);
        // With minutes left the cost view appears; its OK makes the SIP engine start the call
        // screen, built here from the captured intent.
        assertTrue(TestApp.waitFor(() -> contact.phoneMoneyXmlLayout.getVisibility() == View.VISIBLE));
        click(contact, R.id.phone_money_ok);

        // The SIP engine dials; its call screen shows the callee and loops the callee's video.
        Intent ringing = TestApp.nextIntent();
        ActivityController<InCallingActivity> call = Robolectric.buildActivity(InCallingActivity.class, ringing).setup();
        InCallingActivity screen = call.get();
        assertEquals(CallsDevice.NAME, ((TextView) screen.findViewById(R.id.call_phone)).getText().toString());
        assertEquals("/sdcard/vic/video/3.mp4", shadowOf((VideoView) screen.findViewById(R.id.call_vv)).getVideoPath());
        assertEquals("", ((TextView) screen.findViewById(R.id.time)).getText().toString()); // it rings: no call time

        // Idling for the 3000 ms delay answers the call; after a pause and resume, 75 more seconds
        // bring the timer to 01:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        call.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75000));
        assertEquals("01:15", ((TextView) screen.findViewById(R.id.time)).getText().toString());

        // The speaker switches its icon to the highlighted drawable; the keypad then echoes key 5
        // into the call's number field.
        click(screen, R.id.speak);
        assertEquals(R.drawable.call_speak_h, shadowOf(((ImageView) screen.findViewById(R.id.speak)).getDrawable()).getCreatedFromResId());
        click(screen, R.id.keyboard);
        click(screen, R.id.relativeLayout5);
        assertEquals("5", ((TextView) screen.findViewById(R.id.call_number)).getText().toString());

        // Ending the call finishes the screen once the lifecycle has been driven through pause and
        // resume.
        click(screen, R.id.endcall);
        call.pause().resume();
        assertTrue(screen.isFinishing());
    }
}
