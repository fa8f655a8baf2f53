/*
 * Plays a local video file, muted and looping, as the live wallpaper. Each engine reads the path
 * stored under "paperUrl" when its surface is created, re-reads it whenever it becomes visible to
 * resume or switch videos, pauses when hidden, and releases its MediaPlayer when the surface or
 * engine goes away. The preference is the only link to SetPaperService, so a new path takes effect
 * at the next visibility change.
 */
package com.velrario.app.linggan.paper;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.velrario.app.linggan.util.AppUtil;

import java.io.File;
import java.io.IOException;

public class VideoLiveWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * The system creates one engine per wallpaper instance, so a preview and the home screen each
     * hold their own player.
     */
    class VideoEngine extends Engine {
        private MediaPlayer player;
        /**
         * Path the player was last pointed at, compared with the preference to choose between
         * resuming and reloading.
         */
        private String currentPath = "";
        private String processName;

        /**
         * Looks up the current process name by pid and returns false when none is found.
         */
        private boolean loadProcessName() {
            this.processName = AppUtil.getProcessName(VideoLiveWallpaper.this, android.os.Process.myPid());
            return this.processName != null;
        }

        private boolean isDaemonProcess() {
            // Requires loadProcessName to have returned true first.
            return this.processName.equals(":daemon_service");
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d("VideoEngine", "onSurfaceCreated ");
            super.onSurfaceCreated(holder);
            // A fresh player per surface, released again in onSurfaceDestroyed.
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            try {

                SharedPreferences sharedPreferences = AppUtil.getPreferences();
                String path = sharedPreferences.getString("paperUrl", "");
                Log.d("bobowa", "u=" + path);

                currentPath = path;
                final File file = new File(path);
                // When the file does not exist the player gets no data source and nothing plays.
                if (file.exists()) {
                    player.setDataSource(new File(path).getAbsolutePath());
                    player.setLooping(true);
                    player.setVolume(0, 0);
                    // prepare is synchronous and blocks this callback until the file is ready.
                    player.prepare();
                    player.start();

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d("VideoEngine", "onVisibilityChanged visible = " + visible);
            if (visible && player != null) {

                SharedPreferences sharedPreferences = AppUtil.getPreferences();
                String path = sharedPreferences.getString("paperUrl", "");
                Log.d("bobowa", "u=" + path);
                final File file = new File(path);
                if (file.exists()) {

                    // Example: currentPath "a.mp4" and preference "b.mp4" take the else branch,
                    // which resets the player, loads and starts b.mp4 and sets currentPath to
                    // "b.mp4"; equal paths just resume.
                    if (path.equals(currentPath)) {
                        player.start();
                        player.setVolume(0, 0);
                    } else {
                        if (new File(path).exists()) {
                            currentPath = path;
                            try {
                                // reset returns the player to idle, which setDataSource needs when
                                // a source is already loaded.
                                player.reset();
                                player.setDataSource(new File(currentPath)
                                        .getAbsolutePath());
                                player.setLooping(true);
                                player.setVolume(0, 0);
                                player.prepare();
                                player.start();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (player != null) {
                // Pausing keeps the loaded video, so becoming visible again resumes from the same
                // position.
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d("VideoEngine", "onSurfaceDestroyed ");
            super.onSurfaceDestroyed(holder);
            if (player != null) {
                player.release();
                // Nulling makes later visibility callbacks and onDestroy skip the released player.
                player = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (player != null) {
                player.release();
                player = null;
            }
        }


    }
}
