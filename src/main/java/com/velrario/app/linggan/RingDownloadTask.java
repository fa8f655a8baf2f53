/*
 * Runs off the main thread and downloads one ring from its net URL to FileUtils' video path
 * through a DownloadTask. Each download event is passed on to a playback listener. Progress events
 * check isActive and pause the download once the owning screen's flag is cleared. Both a failure
 * callback and a thrown exception send -3 to the handler.
 */
package com.velrario.app.linggan;

import android.os.Handler;

import com.velrario.app.linggan.media.MusicPlayer;
import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.FileUtils;

/**
 * Downloads AppMyRing's current ring to its local path, telling the screen through its listener;
 * a ring already there completes at once. Clearing the screen's downloading flag stops it; a
 * failure sends -3.
 */
class RingDownloadTask implements Runnable {
    private final MusicPlayer.PlaybackListener listener;
    private final VideoInfo ring;
    private final Handler handler;
    private AppMyRing act;

    RingDownloadTask(AppMyRing act, int pos) {
        // The ring is currentRing as it stands when the task is built, whatever pos holds.
        this(act, act.currentRing, act.uiHandler);
        this.act = act;
    }

    RingDownloadTask(MusicPlayer.PlaybackListener listener, VideoInfo ring, Handler handler) {
        this.listener = listener;
        this.ring = ring;
        this.handler = handler;
    }

    /**
     * act is set only by the AppMyRing constructor, so tasks built any other way rely on an
     * override of this check.
     */
    boolean isActive() {
        return act.downloading;
    }

    @Override
    public void run() {
        final DownloadTask downloader = new DownloadTask(FileUtils.getVideoFilePath(ring), ring.getNetUrl());
        // A file already complete at the path skips the network and reports completion at once.
        if (downloader.isFinished()) {
            listener.onComplete();
            return;
        }
        downloader.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onDownloadStart() {
                listener.onPlaybackStart();
            }

            @Override
            public void onProgress(long size) {
                listener.onProgress(size);
                // The flag is read only on progress, so a stop takes effect at the next reported
                // chunk.
                if (!isActive()) {
                    downloader.pause();
                }
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onDownloadStop() {
                listener.onPlaybackStop();
            }

            @Override
            public void onFailed() {
                handler.sendEmptyMessage(-3);
            }
        });
        try {
            downloader.download();
        } catch (Exception e) {
            handler.sendEmptyMessage(-3);
        }
    }
}
