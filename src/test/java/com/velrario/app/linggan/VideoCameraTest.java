package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrario.app.linggan.b.RecordState;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoCameraTest {

    @Before
    public void setUp() {
        for (int id = 0; id < 2; id++) {
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P,
                    ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 500000, 480, 640, 3, 64000, 1, 44100));
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        RecordState.cameraId = 0;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        RecordState.firstRecord = true;
    }

    /** Records with the back camera as the device's recorder would: the segment file it writes. */
    static AppCamera recordSegment(AppCamera camera, int seconds, boolean withSound) throws Exception {
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        camera.findViewById(R.id.record_shutter).performClick();
        ShadowLooper.idleMainLooper(seconds * 1000L + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.record_shutter).performClick();
        String segment = RecordState.segmentFiles.get(RecordState.segmentTotal - 1);
        VideoTestMedia.make(segment, seconds, withSound);
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(AppCamera.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppCamera.class, next).setup().get();
    }

    @Test
    public void recordsSegmentsDeletesTheLastAndFinishesWithThePickedSound() throws Exception {
        VideoInfo picked = new VideoInfo();
        picked.setId(77);
        VideoTestMedia.make(FileUtils.getVideoFilePath(picked), 30, true);
        Intent intent = new Intent().putExtra("VideoInfo", picked);
        AppCamera camera = Robolectric.buildActivity(AppCamera.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        camera = recordSegment(camera, 4, false);
        Thread.sleep(1000); // taps within a second of opening the preview are ignored
        camera.findViewById(R.id.switch_camera).performClick();
        assertEquals(1, RecordState.cameraId);
        camera = recordSegment(camera, 3, false);
        assertEquals(7, RecordState.recordedSeconds);
        // two taps: the first marks, the second deletes
        String last = RecordState.segmentFiles.get(1);
        camera.findViewById(R.id.record_delete).performClick();
        assertEquals(2, RecordState.segmentTotal);
        camera.findViewById(R.id.record_delete).performClick();
        assertEquals(1, RecordState.segmentTotal);
        assertEquals(4, RecordState.recordedSeconds);
        assertTrue(!new File(last).exists());

        camera = recordSegment(camera, 7, false);
        camera.findViewById(R.id.record_finish).performClick();
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(AppMoviePreview.class.getName(), preview.getComponent().getClassName());
        String movie = preview.getStringExtra("movie_path");
        assertEquals(11, VideoTestMedia.seconds(movie), 1.5);
        assertTrue("the picked video's sound is kept", VideoTestMedia.hasAudio(movie));
    }

    @Test
    public void backWhileRecordingOnlyWarnsThenLeavesForTheMusicScreen() throws Exception {
        AppCamera camera = Robolectric.buildActivity(AppCamera.class, new Intent()).setup().get();
        camera = recordSegment(camera, 2, true);
        camera.findViewById(R.id.record_shutter).performClick();
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(camera.getString(R.string.on_camera_exit_tips), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.record_shutter).performClick(); // stops and reopens, as each segment does
        camera = Robolectric.buildActivity(AppCamera.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(V4AppMusic.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, RecordState.segmentTotal);
    }
}
