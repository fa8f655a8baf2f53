/*
 * Drives the preview's video editor end to end under Robolectric: a 14-second recording is made
 * through the camera screen, its duration is given to the shadow metadata retriever, and the
 * editor is opened from the preview. The first test moves the left handle to a cut that is too
 * short and then to a valid one, saves it, and follows the new preview into the upload list. The
 * second test damages the source file before saving and checks that the editor reports the failure
 * and stays open.
 */
package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The preview's editor: two handles choose the cut, save writes it through ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    @Test
    public void previewEditorCutsAtLeastTenSecondsAndReturnsToThePreviewWhichUploadsTheCut() throws Exception {
        // Registers a 480p profile for camera id 0 in the shadow camcorder profiles before the
        // camera screen is opened.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 500000, 480, 640, 3, 64000, 1, 44100));
        VideoCameraTest.musicScreen().findViewById(R.id.music_camera_img).performClick(); // the camera without a video
        VideoCameraTest.recordSegment(TestApp.next(), 14, true).findViewById(R.id.record_finish).performClick();
        AppMoviePreview preview = TestApp.next();
        File movie = new File(preview.getIntent().getStringExtra("movie_path"));
        // The duration key is in milliseconds, so 14000 tells the editor the clip lasts 14 s.
        ShadowMediaMetadataRetriever.addMetadata(movie.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "14000");
        preview.findViewById(R.id.edit).performClick();
        AppVideoEditor editor = TestApp.next();
        // Advances the main looper by 600 ms so that work posted when the editor opens has run
        // before selectedDuration and trackWidth are read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(14, editor.selectedDuration, 0.5);

        // Moving the left handle 0.6 of the track to the right leaves about 0.4 × 14 ≈ 5.6 s
        // selected. That is under the ten-second minimum in the test name, so save must refuse
        // with cut_time_error.
        VideoDiyTest.drag(editor.findViewById(R.id.l_point), editor.trackWidth * 0.6f);
        editor.findViewById(R.id.save).performClick();
        assertEquals(editor.getString(R.string.cut_time_error), ShadowToast.getTextOfLatestToast());

        // Dragging back by 0.45 of the track puts the handle at 0.15 of the track, leaving 0.85 ×
        // 14 ≈ 11.9 s, which is long enough to save.
        VideoDiyTest.drag(editor.findViewById(R.id.l_point), -editor.trackWidth * 0.45f);
        assertEquals(11.9, editor.selectedDuration, 0.5);
        editor.findViewById(R.id.save).performClick();
        AppMoviePreview cut = TestApp.next();
        File edited = new File(cut.getIntent().getStringExtra("movie_path"));
        // The cut is written next to the source with an Edit_ prefix, and the new preview receives
        // that path.
        assertEquals(new File(movie.getParent(), "Edit_" + movie.getName()), edited);
        // ffprobe measures the real output file, so this checks the cut ffmpeg produced and not
        // only the editor's own figure.
        assertEquals(11.9, VideoTestMedia.seconds(edited.getPath()), 0.6);

        cut.findViewById(R.id.upload).performClick();
        AppUploadFromLocal upload = TestApp.next();
        // adapter is set once the local files are listed, so waiting for it makes fileList and the
        // selection readable.
        VideoDiyTest.waitFor(() -> upload.adapter != null);
        assertEquals(edited, upload.fileList.get(upload.getSelectedIndex())); // listed and preselected
    }

    /** A cut that can't be made says so and the editor stays. */
    @Test
    public void aFailedCutSaysSoAndKeepsTheEditor() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 500000, 480, 640, 3, 64000, 1, 44100));
        VideoCameraTest.musicScreen().findViewById(R.id.music_camera_img).performClick();
        VideoCameraTest.recordSegment(TestApp.next(), 14, true).findViewById(R.id.record_finish).performClick();
        AppMoviePreview preview = TestApp.next();
        String movie = preview.getIntent().getStringExtra("movie_path");
        ShadowMediaMetadataRetriever.addMetadata(movie, MediaMetadataRetriever.METADATA_KEY_DURATION, "14000");
        preview.findViewById(R.id.edit).performClick();
        AppVideoEditor editor = TestApp.next();
        // The file is overwritten after the editor opens but before its looper work and the save
        // run, so the cut is attempted on three bytes that are not a video.
        java.nio.file.Files.write(new File(movie).toPath(), new byte[]{1, 2, 3}); // damaged since it was recorded
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.save).performClick();
        assertEquals(editor.getString(R.string.cut_failed), ShadowToast.getTextOfLatestToast());
        // A failed cut must neither hand off to a new preview nor close the editor.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertTrue(!editor.isFinishing());
    }
}
