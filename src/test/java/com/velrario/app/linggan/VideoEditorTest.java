package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The preview's editor: two handles choose the cut, save writes it through ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    @Test
    public void previewEditorCutsAtLeastTenSecondsAndReturnsToThePreviewWhichUploadsTheCut() throws Exception {
        TestApp.startServer();
        String movie = "/sdcard/DCIM/Camera/VID_edit.mp4";
        VideoTestMedia.make(movie, 20, true);
        ShadowMediaMetadataRetriever.addMetadata(movie, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMoviePreview.class).putExtra("movie_path", movie);
        AppMoviePreview preview = Robolectric.buildActivity(AppMoviePreview.class, intent).setup().get();
        preview.findViewById(R.id.edit).performClick();
        AppVideoEditor editor = VideoDiyTest.follow(preview, AppVideoEditor.class);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(20, editor.selectedDuration, 0.5);

        VideoDiyTest.drag(editor.findViewById(R.id.l_point), editor.trackWidth * 0.6f);
        editor.findViewById(R.id.save).performClick();
        assertEquals(editor.getString(R.string.cut_time_error), ShadowToast.getTextOfLatestToast());

        VideoDiyTest.drag(editor.findViewById(R.id.l_point), -editor.trackWidth * 0.35f);
        assertEquals(15, editor.selectedDuration, 0.5);
        editor.findViewById(R.id.save).performClick();
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(AppMoviePreview.class.getName(), back.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/Camera/Edit_VID_edit.mp4", back.getStringExtra("movie_path"));
        assertEquals(15, VideoTestMedia.seconds(back.getStringExtra("movie_path")), 0.6);

        AppMoviePreview cut = Robolectric.buildActivity(AppMoviePreview.class, back).setup().get();
        cut.findViewById(R.id.upload).performClick();
        AppUploadFromLocal upload = VideoDiyTest.follow(cut, AppUploadFromLocal.class);
        VideoDiyTest.waitFor(() -> upload.adapter != null);
        assertTrue(upload.fileList.contains(new java.io.File(back.getStringExtra("movie_path"))));
    }
}
