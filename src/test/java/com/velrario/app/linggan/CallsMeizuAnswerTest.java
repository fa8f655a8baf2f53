package com.velrario.app.linggan;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.service.MeizuAnswerActivity;
import com.velrario.app.linggan.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The themed answer screen over a call the system shows, closed once the ringing is over. */
@RunWith(RobolectricTestRunner.class)
public class CallsMeizuAnswerTest {
    /** The system delivers the phone state to the receivers the manifest declares for it. */
    static void phoneState(Intent intent) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((android.content.BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheRingVideoAndClosesOnHangUp() throws Exception {
        TestApp.startServer();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // With no ring set there is no call view: no answer screen over the system's own.
        phoneState(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900001111"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new SettingStore(new DatabaseHelper(app)).setDefaultRing(5, "v", "/sdcard/vic/video/5.mp4", true);
        // The system tells of a ringing call it shows itself (the app is not the dialer).
        phoneState(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900001111"));
        org.robolectric.android.controller.ActivityController<MeizuAnswerActivity> controller =
                org.robolectric.Robolectric.buildActivity(MeizuAnswerActivity.class, TestApp.nextIntent()).setup();
        MeizuAnswerActivity screen = controller.get();
        assertEquals("13900001111", ((TextView) screen.findViewById(R.id.lgaar_call_name)).getText().toString());
        assertEquals("/sdcard/vic/video/5.mp4", shadowOf((VideoView) screen.findViewById(R.id.lgaar_call_video)).getVideoPath());

        phoneState(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(screen));
    }
}
