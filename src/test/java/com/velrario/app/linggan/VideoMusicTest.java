/*
 * Walks the background-video screen on a mobile connection. It waits for the three kinds to load,
 * narrows the list to the movie kind, removes the chosen video's local file so it must be
 * downloaded, and taps it. Because the connection is mobile, a no-Wi-Fi prompt appears first.
 * Confirming it downloads the file, closes the screen and starts AppCamera with the chosen
 * VideoInfo.
 */
package com.velrario.app.linggan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The background videos to record over: by kind, picked (asked first on mobile data), downloaded, then the camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoMusicTest {

    @Test
    public void picksAKindDownloadsTheVideoAndOpensTheCamera() throws Exception {
        V4AppMusic music = VideoCameraTest.musicScreen();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network is what makes the screen ask before downloading when the
        // row is tapped below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = music.findViewById(R.id.music_top_listview);
        // The list fills asynchronously, so the test waits for an adapter with three entries
        // before tapping a kind.
        VideoDiyTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        music.findViewById(R.id.music_top_movie_img).performClick();
        // The movie kind narrows the list to a single video, expected to have id 102.
        VideoDiyTest.waitFor(() -> list.getAdapter().getCount() == 1);
        VideoInfo film = (VideoInfo) list.getAdapter().getItem(0);
        assertEquals(102, film.getId());
        new File(FileUtils.getVideoFilePath(film)).delete(); // not on the phone yet

        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(View.VISIBLE, music.findViewById(R.id.no_wifi_tips).getVisibility());
        music.findViewById(R.id.no_wifi_confirm).performClick();
        // Waiting until the screen is finishing gives the download and the start of the camera
        // time to happen before the checks below.
        VideoDiyTest.waitFor(() -> music.isFinishing());
        Intent camera = TestApp.nextIntent();
        assertEquals(AppCamera.class.getName(), camera.getComponent().getClassName());
        assertEquals(102, ((VideoInfo) camera.getSerializableExtra("VideoInfo")).getId());
        // The file was deleted before the tap, so a non-empty file at the video's path shows that
        // the download wrote it.
        assertTrue(new File(FileUtils.getVideoFilePath(film)).length() > 0);
    }
}
