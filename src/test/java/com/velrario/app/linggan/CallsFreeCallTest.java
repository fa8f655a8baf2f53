package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        TestApp.grantAll();
        CallsDevice.install();
        app = RuntimeEnvironment.getApplication();
        Receiver.ANSWER_DELAY = 3000;
    }

    /** The phone ball's intent. */
    private AppPhoneActivity openDialer() throws Exception {
        return TestApp.start(new Intent(app, AppPhoneActivity.class));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unregisteredPhoneRegistersWithTheTextedCode() throws Exception {
        AppPhoneActivity dialer = openDialer();
        assertTrue(dialer.isFinishing());
        AppPNRegiester page = TestApp.next();

        ((EditText) page.findViewById(R.id.phone_number)).setText("1381234");
        click(page, R.id.get_sms_code);
        assertEquals(page.getString(R.string.register_phone_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.phone_number)).setText("13812345678");
        click(page, R.id.get_sms_code);
        final android.widget.Button getCode = (android.widget.Button) page.findViewById(R.id.get_sms_code);
        assertTrue(TestApp.waitFor(() -> getCode.getText().toString().equals("60秒")));
        click(page, R.id.get_sms_code);
        assertEquals(page.getString(R.string.register_counting), ShadowToast.getTextOfLatestToast());

        String code = StubServer.db.getJSONObject("smsCodes").getString("13812345678");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { CallsDevice.smsPdu("10690000", "您的验证码是" + code + "，5分钟内有效") })
                .putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) page.findViewById(R.id.sms_code)).getText().toString());

        ((EditText) page.findViewById(R.id.sms_code)).setText("12345a");
        click(page, R.id.submit);
        assertEquals(page.getString(R.string.register_code_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.sms_code)).setText("000000");
        click(page, R.id.submit);
        assertTrue(TestApp.waitFor(() -> page.getString(R.string.register_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(RegisterUtil.isRegistered(app));

        StubServer.db.getJSONObject("smsCodes").put("13812345678", code);
        ((EditText) page.findViewById(R.id.sms_code)).setText(code);
        click(page, R.id.submit);
        Intent back = TestApp.nextIntent();
        assertEquals(AppPhoneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("register", 0));
        assertTrue(RegisterUtil.isRegistered(app));
        assertEquals("13812345678", AccountUtil.getAccount(app));
        assertTrue(Receiver.F.registered);
        AppPhoneActivity registered = TestApp.start(back);
        assertEquals(View.VISIBLE, registered.findViewById(R.id.register_view).getVisibility());
    }
}
