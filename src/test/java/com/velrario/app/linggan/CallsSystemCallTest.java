package com.velrario.app.linggan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;
import android.widget.VideoView;

import com.velrario.app.linggan.calling.CallingActivity;
import com.velrario.app.linggan.calling.CallingManager;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls the system hands to PhoneCallService, shown on CallingActivity. */
@RunWith(RobolectricTestRunner.class)
public class CallsSystemCallTest {
    private Context app;
    private CallsTelecom telecom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        CallingManager.getInstance(app).clearCalls();
        telecom = new CallsTelecom();
    }

    private ActivityController<CallingActivity> openScreen() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CallingActivity> screen = Robolectric.buildActivity(CallingActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    @Test
    public void incomingCallShowsCallersVideoAndClosesWhenItEnds() throws Exception {
        new CallerInfoStore(new DatabaseHelper(app)).setRing("13800001111", 7, "mine", "/sdcard/vic/video/7.mp4");
        telecom.add("c1", Call.STATE_RINGING, "13800001111");
        ActivityController<CallingActivity> screen = openScreen();
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
        VideoView video = (VideoView) screen.get().findViewById(R.id.lgaar_call_video);
        assertEquals("/sdcard/vic/video/7.mp4", shadowOf(video).getVideoPath());

        screen.get().findViewById(R.id.lgaar_call_answer).performClick();
        assertEquals("answer c1", telecom.requests.get(0));
        telecom.update("c1", Call.STATE_DISCONNECTED, "13800001111");
        assertTrue(screen.get().isFinishing());
    }
}
