package com.velrario.app.linggan;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.service.MeizuAnswerActivity;
import com.velrario.app.linggan.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The themed answer screen shown over the system's call, closed by the hang-up broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CallsMeizuAnswerTest {
    @Test
    public void showsTheRingVideoAndClosesOnHangUp() throws Exception {
        TestApp.startServer();
        android.content.Context app = RuntimeEnvironment.getApplication();
        new SettingStore(new DatabaseHelper(app)).setDefaultRing(5, "v", "/sdcard/vic/video/5.mp4", true);
        ActivityController<MeizuAnswerActivity> controller = Robolectric.buildActivity(MeizuAnswerActivity.class,
                new Intent(app, MeizuAnswerActivity.class).putExtra("number", "13900001111")).setup();
        MeizuAnswerActivity screen = controller.get();
        assertEquals("13900001111", ((TextView) screen.findViewById(R.id.lgaar_call_name)).getText().toString());
        assertEquals("/sdcard/vic/video/5.mp4", shadowOf((VideoView) screen.findViewById(R.id.lgaar_call_video)).getVideoPath());

        app.sendBroadcast(new Intent("com.velrario.app.linggan.HANGUP"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
