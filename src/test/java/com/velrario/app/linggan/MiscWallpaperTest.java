/*
 * Sets a video as the live wallpaper through SetPaperService and plays it with
 * VideoLiveWallpaper's engine, using Robolectric's shadow media player. video registers each temp
 * file with ShadowMediaPlayer, and setPaper starts the service with its path. The first set opens
 * the system's live wallpaper chooser for VideoLiveWallpaper. Once the wallpaper service is listed
 * as running, a second set only stores the new path and shows a toast, and the engine plays that
 * path the next time it becomes visible.
 */
package com.velrario.app.linggan;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.velrario.app.linggan.paper.SetPaperService;
import com.velrario.app.linggan.paper.VideoLiveWallpaper;
import com.velrario.app.linggan.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A video set as the live wallpaper through SetPaperService, played by VideoLiveWallpaper. */
@RunWith(RobolectricTestRunner.class)
public class MiscWallpaperTest {

    /**
     * Every shadow player created once the create listener is set is collected here, so the test
     * can inspect the engine's player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Writes a one-byte file in a fresh temp folder and registers it with a 1000 ms duration and
     * no preparation delay; ShadowMediaPlayer does not accept a data source it has no media info
     * for.
     */
    private String video(String name) throws Exception {
        File f = new File(Files.createTempDirectory("paper").toFile(), name);
        Files.write(f.toPath(), new byte[]{1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return f.getPath();
    }

    private void setPaper(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPaperService.class).putExtra("paper", path);
        // The path travels in the "paper" extra; create then startCommand runs the service as a
        // start would, with flags 0 and start id 1.
        Robolectric.buildService(SetPaperService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void setsVideoWallpaperAndPlaysIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String first = video("a.mp4");
        setPaper(first);
        // Nothing is running yet, so the service asks the system to change the live wallpaper,
        // naming VideoLiveWallpaper as the component.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, VideoLiveWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The system binds the wallpaper: its engine plays the stored video, muted and looping.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The engine is made directly, as the system would after binding, and is handed a surface
        // to start playback.
        WallpaperService.Engine engine = Robolectric.buildService(VideoLiveWallpaper.class).create().get().onCreateEngine();
        engine.onSurfaceCreated(new Holder());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(first), player.getDataSource());
        // A left volume of 0 means the wallpaper plays muted.
        assertEquals(0f, player.getLeftVolume(), 0f);

        // While it runs, a new video only replaces the stored path; shown again, it plays that one.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoLiveWallpaper.class);
        // Listing VideoLiveWallpaper among the running services makes the second set take the path
        // where no chooser opens.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        String second = video("b.mp4");
        setPaper(second);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(app.getString(R.string.set_paperok), ShadowToast.getTextOfLatestToast());
        // The new path is kept in preferences under "paperUrl", where the engine reads it.
        assertEquals(second, AppUtil.getPreferences().getString("paperUrl", ""));
        // Hiding pauses the same player; showing it again switches to the stored path and
        // restarts.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(second), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** The surface the system hands the engine. */
    private static class Holder implements SurfaceHolder {
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Canvas lockCanvas() { return null; }
        public Canvas lockCanvas(Rect dirty) { return null; }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public Rect getSurfaceFrame() { return new Rect(); }
        public Surface getSurface() { return null; }
    }
}
