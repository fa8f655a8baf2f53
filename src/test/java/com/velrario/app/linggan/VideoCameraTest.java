/*
 * Checks the background-video camera, AppCamera: segmented recording with the back and front
 * cameras, deleting the last segment, leaving while recording, and giving the camera back on
 * pause. Each test signs in, opens the DIY menu's video entry and goes from the music screen into
 * the camera. recordSegment plays both the preview surface and the recorder: it fires the surface
 * callbacks, taps the shutter twice with the looper clock advanced in between, then writes a real
 * media file at the segment path so the merged movie can be measured. The camera reopens itself
 * after each segment, so the helper hands back the new activity. RecordState is static and shared,
 * holding the segment list, their count, the seconds recorded and the camera id that the
 * assertions read.
 */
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
import android.widget.ListView;

import com.velrario.app.linggan.status.RecordState;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoCameraTest {

    @Before
    public void setUp() {
        // Both camera ids, 0 and 1, get a 480P profile and a CameraInfo whose facing equals the
        // id, 0 being the back camera and 1 the front one.
        for (int id = 0; id < 2; id++) {
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P,
                    ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 500000, 480, 640, 3, 64000, 1, 44100));
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Every media source the player opens reports a 30 s length and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** The logged-in main page's DIY menu, its video entry: the background-video screen. */
    static V4AppMusic musicScreen() throws Exception {
        // Signs in through AcctFlows.myTab with the given phone number and password, so the DIY
        // menu's entries work without a sign-in prompt.
        MainPage main = AcctFlows.myTab("13800000002", "pass2");
        main.findViewById(R.id.show).performClick();
        main.findViewById(R.id.diy_video).performClick();
        return TestApp.next();
    }

    /** Records with the back camera as the device's recorder would: the segment file it writes. */
    static AppCamera recordSegment(AppCamera camera, int seconds, boolean withSound) throws Exception {
        // Robolectric creates no real surface, so each callback on the fake holder gets
        // surfaceCreated by hand, which lets the camera start its preview.
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        camera.findViewById(R.id.record_shutter).performClick();
        // The extra 100 ms lets the per-second counter reach the full count; recording 4 s runs
        // the looper for 4100 ms.
        ShadowLooper.idleMainLooper(seconds * 1000L + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.record_shutter).performClick();
        // The newest segment is at index segmentTotal - 1; after the first recording that is index
        // 0.
        String segment = RecordState.segmentFiles.get(RecordState.segmentTotal - 1);
        // The recorder writes nothing under test, so a media file of the given length, silent or
        // with sound, is written where the app expects the segment.
        VideoTestMedia.make(segment, seconds, withSound);
        return TestApp.next(); // it reopens itself after each segment
    }

    @Test
    public void recordsSegmentsDeletesTheLastAndFinishesWithThePickedSound() throws Exception {
        V4AppMusic music = musicScreen();
        ListView list = music.findViewById(R.id.music_top_listview);
        // The server lists three videos; the film filter below leaves one.
        VideoDiyTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        music.findViewById(R.id.music_top_movie_img).performClick(); // the film, which fewer tests touch on the phone
        VideoDiyTest.waitFor(() -> list.getAdapter().getCount() == 1);
        // on the phone already, as a 30 s clip with sound (the server stand-in's is 1 s and silent)
        VideoTestMedia.make(FileUtils.getVideoFilePath((VideoInfo) list.getAdapter().getItem(0)), 30, true);
        // The picked video is already on disk, so the tap goes straight to the mobile-data prompt
        // and not to a download.
        list.getAdapter().getView(0, null, list).performClick();
        music.findViewById(R.id.no_wifi_confirm).performClick(); // the phone is on mobile data
        AppCamera camera = TestApp.next();
        // The camera gets a second on the looper to open and start its preview.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        camera = recordSegment(camera, 4, false);
        Thread.sleep(1000); // taps within a second of opening the preview are ignored
        // Switching between segments moves recording to camera 1, the front camera.
        camera.findViewById(R.id.switch_camera).performClick();
        assertEquals(1, RecordState.cameraId);
        camera = recordSegment(camera, 3, false);
        // The recorded seconds add up over the segments: 4 + 3 = 7.
        assertEquals(7, RecordState.recordedSeconds);
        // two taps: the first marks, the second deletes
        String last = RecordState.segmentFiles.get(1);
        camera.findViewById(R.id.record_delete).performClick();
        // After the first tap the segment is only marked, so both segments remain.
        assertEquals(2, RecordState.segmentTotal);
        camera.findViewById(R.id.record_delete).performClick();
        assertEquals(1, RecordState.segmentTotal);
        // Deleting the 3 s segment leaves 7 - 3 = 4 s and removes its file.
        assertEquals(4, RecordState.recordedSeconds);
        assertTrue(!new File(last).exists());

        camera = recordSegment(camera, 7, false);
        camera.findViewById(R.id.record_finish).performClick();
        // Finishing starts the preview screen straight from the camera, so the started intent is
        // read from the camera's shadow.
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(AppMoviePreview.class.getName(), preview.getComponent().getClassName());
        String movie = preview.getStringExtra("movie_path");
        // The movie joins the 4 s and 7 s segments: 11 s, within 1.5 s.
        assertEquals(11, VideoTestMedia.seconds(movie), 1.5);
        // Every segment was recorded without sound, so any audio in the movie comes from the
        // picked video.
        assertTrue("the picked video's sound is kept", VideoTestMedia.hasAudio(movie));
    }

    @Test
    public void backWhileRecordingOnlyWarnsThenLeavesForTheMusicScreen() throws Exception {
        // The camera entry opens AppCamera with no video picked.
        musicScreen().findViewById(R.id.music_camera_img).performClick();
        AppCamera camera = recordSegment(TestApp.next(), 2, true);
        // This tap starts a new segment, so the back key below arrives mid-recording.
        camera.findViewById(R.id.record_shutter).performClick();
        // A back while recording only shows the warning toast and stays.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(camera.getString(R.string.on_camera_exit_tips), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 1.1 s of recording the shutter stops it, and the camera restarts as it does after
        // each segment.
        camera.findViewById(R.id.record_shutter).performClick(); // stops and reopens, as each segment does
        camera = TestApp.next();
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only the intent is read: a back when not recording leaves for the music screen and drops
        // every recorded segment.
        assertEquals(V4AppMusic.class.getName(), TestApp.nextIntent().getComponent().getClassName());
        assertEquals(0, RecordState.segmentTotal);
    }

    /** A pause gives the camera back and the resume opens it again; a switch tap while recording leaves it to the recorder. */
    @Test
    public void previewReopensAfterAPauseAndTheCameraStaysWhileRecording() throws Exception {
        musicScreen().findViewById(R.id.music_camera_img).performClick();
        // The activity is built by hand so the test keeps its controller and can pause and resume
        // it.
        ActivityController<AppCamera> controller = Robolectric.buildActivity(AppCamera.class, TestApp.nextIntent()).setup();
        AppCamera camera = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        // Only the first surface callback gets surfaceCreated here.
        holder.getCallbacks().iterator().next().surfaceCreated(holder);
        // Pausing gives the camera back and resuming opens it again; the field read by reflection
        // must hold a camera that is previewing.
        controller.pause().resume();
        Camera open = ReflectionHelpers.getField(camera, "camera");
        assertTrue("previewing again", open != null && shadowOf(open).isPreviewing());

        // Recording is started here, so the switch tap below comes while the recorder is running.
        camera.findViewById(R.id.record_shutter).performClick();
        Thread.sleep(1000); // taps within a second of opening the preview are ignored
        camera.findViewById(R.id.switch_camera).performClick();
        // While recording, a switch tap leaves the camera id at 0 and leaves the camera held for
        // the recorder.
        assertEquals(0, RecordState.cameraId);
        assertTrue("the recorder keeps its camera", !shadowOf(open).isReleased());
    }
}
