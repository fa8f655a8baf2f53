/*
 * Downloads the video the user picked, on a worker thread, then opens the camera with it. Only the
 * final step goes back to the UI thread.
 */
package com.velrario.app.linggan;

import com.velrario.app.linggan.media.MusicDownloader;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.FileUtils;

/** Downloads the picked video on a worker, then opens the camera with it. */
class V4AppMusicPrepareRunnable implements Runnable {

    private final V4AppMusic activity;

    V4AppMusicPrepareRunnable(V4AppMusic activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is done when no video is selected.
        final VideoInfo video = activity.getSelectedVideo();
        if (video == null) {
            return;
        }
        // Kept on the activity so the music button can release it later.
        activity.player = new MusicDownloader(FileUtils.getVideoFilePath(video), video, activity);
        // download() returns only when the file is ready. When it returns false nothing is posted,
        // so the camera does not open.
        if (activity.player.download()) {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing isLoading here also ends V4AppMusicRefreshRunnable's redraw loop.
                    activity.isLoading = false;
                    activity.openCamera(video);
                }
            });
        }
    }
}
