/*
 * Checks the DIY flow from the my tab: a music list that searches and downloads songs, the beauty
 * camera that records with the chosen song, and the editor that trims, sets the music window and
 * exports the movie for upload. The helpers build on each other: musicList signs in and opens the
 * list, pickFirst downloads and plays a song, camera opens the beauty camera and creates its
 * preview surface, and openEditor records a segment, writes a real movie of the wanted length,
 * reports its duration and opens the editor. Downloads, exports and list loads run off the main
 * thread and post back to it, so tests poll with waitFor, which runs the looper between checks.
 * Test routes on StubServer hold or break a song transfer to cover pausing the screen and a failed
 * download. RecordState is static and holds the segment paths and seconds recorded.
 */
package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.media.MediaPlayer;

import com.faceunity.fulivedemo.FUDualInputToTextureExampleActivity2;
import com.velrario.app.linggan.status.RecordState;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.ui.MusicSelectActivity;
import com.velrario.app.linggan.ui.VideoEditorActivity2;
import com.velrario.app.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The DIY flow: music, the beauty camera, the editor's export. */
@RunWith(RobolectricTestRunner.class)
public class VideoDiyTest {

    @Before
    public void setUp() throws Exception {
        // Only camera 0 gets a 480P profile; the beauty camera records with it.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 500000, 480, 640, 3, 64000, 1, 44100));
        // Every media source the player opens reports 30 s and prepares at once, which is why the
        // picked song is written 30 s long later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** Runs the main looper until the condition holds (workers post to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 600 times, 50 ms apart (about 30 s), running the main looper on each round
        // so posted results land.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails the test.
        assertTrue("timed out", condition.call());
    }

    /** The my tab's DIY entry, then its DIY button: the music list, loaded. */
    static MusicSelectActivity musicList() throws Exception {
        // The my tab's DIY entry opens DIYActivity, whose button opens the music list.
        AcctFlows.myTab().findViewById(R.id.my_diy_entry).performClick();
        TestApp.<DIYActivity>next().findViewById(R.id.diy_button).performClick();
        MusicSelectActivity music = TestApp.next();
        ListView list = music.findViewById(R.id.listview);
        // The list loads off the main thread; the server serves two songs.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return music;
    }

    /** A tap on the list's first song, not on the phone yet: downloaded, it plays. */
    static void pickFirst(MusicSelectActivity music) throws Exception {
        // Deleting the file makes the tap download the song before it plays.
        new File(LingGanData.musicDir + "s1.mp3").delete();
        ListView list = music.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).performClick();
        // The close button of the sound bar appears once the song is playing.
        waitFor(() -> music.findViewById(R.id.sound_close).isShown());
    }

    /** The beauty camera the music list opens with its first song (or none), its preview surface created. */
    static FUDualInputToTextureExampleActivity2 camera(boolean withSong) throws Exception {
        MusicSelectActivity music = musicList();
        if (withSong) {
            pickFirst(music);
        }
        music.findViewById(R.id.use).performClick();
        FUDualInputToTextureExampleActivity2 camera = TestApp.next();
        // Robolectric creates no surface, so each callback on the fake holder gets surfaceCreated
        // by hand to start the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    @Test
    public void musicIsSearchedDownloadedAndUsedForTheBeautyCamera() throws Exception {
        final MusicSelectActivity music = musicList();
        final ListView list = music.findViewById(R.id.listview);
        // With s2.mp3 gone, the tap below must download it.
        new File(LingGanData.musicDir + "s2.mp3").delete(); // not on the phone yet

        EditText search = music.findViewById(R.id.search_keywords);
        // Sending with no keywords only shows the no-keywords toast and does not search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(music.getString(R.string.no_keywords_tips), ShadowToast.getTextOfLatestToast());
        search.setText("彩虹");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The search for the keyword finds one song.
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> music.findViewById(R.id.sound_close).isShown());
        // The downloaded file is not empty.
        assertTrue(new File(LingGanData.musicDir + "s2.mp3").length() > 0);

        // With the camera permission denied, the use button starts the system's permission request
        // and not the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        music.findViewById(R.id.use).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(music).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        music.findViewById(R.id.use).performClick();
        FUDualInputToTextureExampleActivity2 camera = TestApp.next();
        // The camera gets the downloaded song's path as its BGM extra.
        assertEquals(LingGanData.musicDir + "s2.mp3", camera.getIntent().getStringExtra("BGM"));
    }

    /** The music list, its first song served by route at http://api.example/test/s1.mp3, not on the phone yet. */
    private static ActivityController<MusicSelectActivity> musicScreen(StubServer.Route route) throws Exception {
        // The route is registered before the list loads so the first song's address leads to it.
        StubServer.on("api.example", "/test/s1.mp3", route);
        MainPage main = AcctFlows.myTab();
        // The first song's download address in the server data is changed to the route's path.
        StubServer.db.getJSONArray("songs").getJSONObject(0).put("e", "http://api.example/test/s1.mp3");
        main.findViewById(R.id.my_diy_entry).performClick();
        TestApp.<DIYActivity>next().findViewById(R.id.diy_button).performClick();
        // The activity is built by hand so the test keeps its controller to pause and resume it.
        ActivityController<MusicSelectActivity> screen = Robolectric.buildActivity(MusicSelectActivity.class, TestApp.nextIntent()).setup();
        ListView list = screen.get().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The files, partial download included, are removed after the list has loaded, so both
        // songs start undownloaded.
        new File(LingGanData.musicDir + "s1.mp3").delete();
        new File(LingGanData.musicDir + "s1.mp3.download").delete();
        new File(LingGanData.musicDir + "s2.mp3").delete();
        return screen;
    }

    @Test
    public void aSongDownloadPausedWithTheScreenGoesOnWhenItComesBack() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        ActivityController<MusicSelectActivity> screen = musicScreen(q -> {
            // Only the request carrying a Range header waits on the latch; a request without Range
            // is answered at once.
            if (q.ex.getRequestHeaders().getFirst("Range") != null) {
                held.await(10, TimeUnit.SECONDS); // the transfer starts once the screen has left
            }
            return "a song";
        });
        MusicSelectActivity music = screen.get();
        ListView list = music.findViewById(R.id.listview);
        File song = new File(LingGanData.musicDir + "s1.mp3");
        list.getAdapter().getView(0, null, list).performClick();
        // The transfer is under way, held by the route, before the screen pauses.
        waitFor(() -> music.downloading);
        screen.pause();
        held.countDown();
        // The partial file appears once the latch is released while the screen is paused.
        waitFor(() -> new File(song + ".download").exists());
        screen.resume();
        waitFor(() -> music.findViewById(R.id.sound_close).isShown());
        // The whole body arrived after the resume: "a song" is 6 bytes, so the file is 6 bytes
        // long.
        assertEquals("a song".length(), song.length());
        song.delete();
    }

    @Test
    public void aFailedSongDownloadLeavesTheOtherSongsToPick() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        MusicSelectActivity music = musicScreen(q -> {
            // The transfer with a Range header waits and then fails, so the download ends with an
            // error.
            if (q.ex.getRequestHeaders().getFirst("Range") != null) {
                held.await(10, TimeUnit.SECONDS);
                throw new java.io.IOException("the transfer breaks off");
            }
            return "";
        }).get();
        ListView list = music.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> music.downloading);
        held.countDown();
        // The downloading flag is cleared after the failure, so the next pick is not blocked.
        waitFor(() -> !music.downloading);
        list.getAdapter().getView(1, null, list).performClick();
        waitFor(() -> music.findViewById(R.id.sound_close).isShown());
        // The second song, served normally, downloads and plays after the failure.
        assertTrue(new File(LingGanData.musicDir + "s2.mp3").length() > 0);
    }

    @Test
    public void beautyCameraRecordsAfterTheCountdownAndOpensTheEditor() throws Exception {
        FUDualInputToTextureExampleActivity2 camera = camera(true);
        // The daoju button opens the effect list.
        camera.findViewById(R.id.daoju).performClick();
        RecyclerView effects = camera.findViewById(R.id.effect_recycle_view);
        ShadowLooper.idleMainLooper();
        // The recycler is measured and laid out at 1000 by 200 so it has children to tap; child 2
        // is the effect named crown.
        effects.measure(1000, 200);
        effects.layout(0, 0, 1000, 200);
        effects.getChildAt(2).performClick();
        ((SeekBar) camera.findViewById(R.id.color_level_seekbar)).setProgress(40);
        camera.findViewById(R.id.face_shape_1_wanghong).performClick();
        assertEquals("crown", camera.beauty.get("effect"));
        // A seekbar progress of 40 becomes a color level of 0.4f.
        assertEquals(0.4f, camera.beauty.get("color_level"));
        assertEquals(1, camera.beauty.get("face_shape"));

        // A drag by 0 pixels is a tap, which picks the countdown mode on record_type2.
        drag(camera.findViewById(R.id.record_type2), 0); // a tap: the countdown mode
        camera.findViewById(R.id.btn_recording).performClick();
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        // At 4.1 s the countdown is still on screen; 1 s later it is gone and recording has begun.
        assertTrue("counting down", camera.findViewById(R.id.delayrecording).isShown());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue("recording", !camera.findViewById(R.id.delayrecording).isShown());
        ShadowLooper.idleMainLooper(12500, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.btn_recording).performClick();
        // After 12.5 s of recording the counter shows 12 whole seconds.
        assertEquals(12, RecordState.recordedSeconds);
        // The recorder writes nothing under test, so a real 12 s movie is written at the first
        // segment's path.
        VideoTestMedia.make(RecordState.segmentFiles.get(0), 12, false);

        camera.findViewById(R.id.record_finish).performClick();
        // The camera finishes itself after starting the editor, so the editor's intent is read
        // from the camera's shadow.
        waitFor(() -> camera.isFinishing());
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoEditorActivity2.class.getName(), editor.getComponent().getClassName());
        assertEquals(LingGanData.musicDir + "s1.mp3", editor.getStringExtra("BGM"));
        // from 1 marks the editor as opened from the beauty camera.
        assertEquals(1, editor.getIntExtra("from", 0));
        assertEquals(12, VideoTestMedia.seconds(editor.getStringExtra("movie_path")), 1);
    }

    /** A drag to the left on the now label picks the countdown once, though the label slides away under the finger. */
    @Test
    public void dragOnTheSlidingModeLabelSwitchesOnce() throws Exception {
        FUDualInputToTextureExampleActivity2 camera = camera(false);
        ShadowLooper.idleMainLooper();
        View label = camera.findViewById(R.id.record_type);
        // Touches go to the strip, which passes them to the label, as a finger landing on the
        // screen would.
        ViewGroup strip = (ViewGroup) label.getParent(); // the finger lands on the strip, which passes it to the label
        float x = label.getX() + label.getWidth() / 2f;
        float y = label.getY() + label.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move, 110 px to the left, switches the mode and starts the labels sliding.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 110, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the labels slide
        // A further 10 px after the slide must not switch the mode a second time, or the countdown
        // would not show below.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_MOVE, x - 120, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, x - 120, y, 0));
        camera.findViewById(R.id.btn_recording).performClick();
        assertTrue("counting down", camera.findViewById(R.id.delayrecording).isShown());
    }

    /** The music strip's bars take their size from its first layout. */
    @Test
    public void musicStripBarsAreSizedFromTheFirstLayout() throws Exception {
        VideoEditorActivity2 editor = openEditor(true, 12);
        editor.findViewById(R.id.music).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View strip = editor.findViewById(R.id.emp);
        assertTrue(strip.getWidth() > 0);
        // Each bar's width is the strip's width over 118; a strip 1180 px wide gives bars of 10
        // px.
        assertEquals(strip.getWidth() / 118f, (float) org.robolectric.util.ReflectionHelpers.getField(strip, "columnWidth"), 0.01f);
    }

    @Test
    public void editorComposesTheMovieWithTheMusicAndOpensTheUpload() throws Exception {
        VideoEditorActivity2 editor = openEditor(true, 14);
        String movie = editor.getIntent().getStringExtra("movie_path");
        editor.findViewById(R.id.upload).performClick();
        // The export runs off the main thread and ends by starting the upload screen and finishing
        // the editor.
        waitFor(() -> editor.isFinishing());
        Intent upload = shadowOf(editor).getNextStartedActivity();
        assertEquals(AppUploadFromLocal.class.getName(), upload.getComponent().getClassName());
        String out = upload.getStringExtra("check_upload_name");
        // The exported file's path is stored in LingGanData.uploadPath and lies under the video
        // directory.
        assertEquals(out, LingGanData.uploadPath);
        assertTrue(out.startsWith(LingGanData.videoDir));
        assertEquals(14, VideoTestMedia.seconds(out), 1);
        assertTrue("the music is mixed in", VideoTestMedia.hasAudio(out));
        // The export removes the recorded movie it started from.
        assertTrue("the recorded movie is removed", !new File(movie).exists());
    }

    @Test
    public void editorUploadsAnUntrimmedMovieWithoutMusicAsItIs() throws Exception {
        VideoEditorActivity2 editor = openEditor(false, 20);
        editor.findViewById(R.id.upload).performClick();
        waitFor(() -> editor.isFinishing());
        String out = shadowOf(editor).getNextStartedActivity().getStringExtra("check_upload_name");
        // With no music and no trim, the 20 s movie keeps its length.
        assertEquals(20, VideoTestMedia.seconds(out), 1);
    }

    @Test
    public void backAfterSavingTheMusicWindowLeavesTheEditor() throws Exception {
        VideoEditorActivity2 editor = openEditor(true, 14);
        editor.findViewById(R.id.music).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Moving the music window 40 px and saving closes it, so the back key below leaves the
        // editor.
        drag(editor.findViewById(R.id.move), 40);
        editor.findViewById(R.id.save).performClick();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("left the editor", editor.isFinishing());
    }

    /** The editor on the beauty camera's recording; the device's recorder wrote a movie of these seconds. */
    private static VideoEditorActivity2 openEditor(boolean withSong, int seconds) throws Exception {
        FUDualInputToTextureExampleActivity2 camera = camera(withSong);
        camera.findViewById(R.id.btn_recording).performClick();
        // The looper runs for at least 11 s: 8 s asks for max(8, 10) + 1 = 11 s and 65 s asks for
        // 66 s.
        ShadowLooper.idleMainLooper(Math.max(seconds, 10) + 1, TimeUnit.SECONDS);
        camera.findViewById(R.id.btn_recording).performClick();
        // The movie file written is exactly the asked length, whatever time the looper ran.
        VideoTestMedia.make(RecordState.segmentFiles.get(0), seconds, false);
        // The shadow metadata retriever returns only durations registered for a path, so the final
        // video is given its length in milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(RecordState.finalVideoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        camera.findViewById(R.id.record_finish).performClick();
        VideoEditorActivity2 editor = TestApp.next();
        VideoView video = editor.findViewById(R.id.vv);
        // The shadow VideoView never prepares by itself, so the editor's prepared listener is
        // called by hand.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        return editor;
    }

    /** A finger drags the handle sideways by the given pixels. */
    static void drag(View handle, float by) {
        // Down, move and up all carry event time 0 and start at (0, 0), so only the x distance by
        // counts.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, by, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, by, 0, 0));
    }

    @Test
    public void editorTrimsChangesTheSongPicksItsWindowAndExportsThatPart() throws Exception {
        VideoEditorActivity2 editor = openEditor(true, 30);

        // The speed button opens the music list in the editor, and after the song is picked the
        // list finishes without starting a new screen.
        editor.findViewById(R.id.speed).performClick();
        MusicSelectActivity music = TestApp.next();
        ListView list = music.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        pickFirst(music);
        // The song file is written as 30 s long, matching the length the player reports.
        VideoTestMedia.makeSong(LingGanData.musicDir + "s1.mp3", 30); // as long as the player reports
        music.findViewById(R.id.use).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("back to the editor", music.isFinishing());
        assertEquals(null, shadowOf(music).getNextStartedActivity());

        editor.findViewById(R.id.editor).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View left = editor.findViewById(R.id.l_point);
        // The left handle is dragged a third of the way toward the right one, which trims the 30 s
        // movie to 20 s.
        drag(left, (editor.findViewById(R.id.r_point).getX() - left.getX()) / 3);
        editor.findViewById(R.id.save).performClick();
        editor.findViewById(R.id.music).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        drag(editor.findViewById(R.id.move), 40);
        TextView from = editor.findViewById(R.id.start_music_time_tv);
        // The music window's start time is above 0 after the 40 px drag.
        assertTrue("the music window moved", Integer.parseInt(from.getText().toString()) > 0);
        editor.findViewById(R.id.save).performClick();

        editor.findViewById(R.id.upload).performClick();
        waitFor(() -> editor.isFinishing());
        String out = shadowOf(editor).getNextStartedActivity().getStringExtra("check_upload_name");
        // The export keeps the trimmed 20 s, within 1.1 s, with the music mixed in.
        assertEquals(20, VideoTestMedia.seconds(out), 1.1);
        assertTrue(VideoTestMedia.hasAudio(out));
    }

    @Test
    public void editorRefusesShortMoviesAndCutsLongOnesToAMinute() throws Exception {
        VideoEditorActivity2 editor = openEditor(false, 8);
        editor.findViewById(R.id.upload).performClick();
        // An 8 s movie is refused with the 10 s minimum toast, and without a song the music button
        // only asks for one.
        assertEquals(editor.getString(R.string.video_need_10supdate), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.music).performClick();
        assertEquals(editor.getString(R.string.p_select_music), ShadowToast.getTextOfLatestToast());

        VideoEditorActivity2 longer = openEditor(false, 65);
        longer.findViewById(R.id.upload).performClick();
        waitFor(() -> longer.isFinishing());
        String out = shadowOf(longer).getNextStartedActivity().getStringExtra("check_upload_name");
        // A 65 s movie is cut to 60 s on export.
        assertEquals(60, VideoTestMedia.seconds(out), 1);
    }

    @Test
    public void aFailedExportTakesTheMaskDownAndStays() throws Exception {
        VideoEditorActivity2 editor = openEditor(true, 12);
        // Overwriting the movie with three bytes makes the export fail.
        java.nio.file.Files.write(new File(editor.getIntent().getStringExtra("movie_path")).toPath(), new byte[]{1, 2, 3});
        editor.findViewById(R.id.upload).performClick();
        // The mask goes up at once when the export starts and comes down when it fails; the editor
        // stays open.
        assertTrue(editor.findViewById(R.id.mask).isShown());
        waitFor(() -> !editor.findViewById(R.id.mask).isShown());
        assertEquals(editor.getString(R.string.compose_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
    }
}
