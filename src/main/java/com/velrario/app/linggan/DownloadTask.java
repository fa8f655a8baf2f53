package com.velrario.app.linggan;

import android.os.Handler;

import com.velrario.app.linggan.media.MusicPlayer;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.PhoneAreaUtil;

import java.io.File;

/**
 * Downloads AppMyRing's current ring to its local path, telling the screen through its listener.
 * Clearing the screen's downloading flag stops it; a failure sends -3.
 */
class DownloadTask implements Runnable {
    private final MusicPlayer.PlaybackListener listener;
    private final VideoInfo ring;
    private final Handler handler;
    private AppMyRing act;

    DownloadTask(AppMyRing act, int pos) {
        this(act, act.currentRing, act.uiHandler);
        this.act = act;
    }

    DownloadTask(MusicPlayer.PlaybackListener listener, VideoInfo ring, Handler handler) {
        this.listener = listener;
        this.ring = ring;
        this.handler = handler;
    }

    boolean isActive() {
        return act.downloading;
    }

    @Override
    public void run() {
        final String path = PhoneAreaUtil.getVideoPath(ring);
        final com.velrario.app.linggan.model.DownloadTask task =
                new com.velrario.app.linggan.model.DownloadTask(path, ring.getNetUrl());
        task.setListener(new com.velrario.app.linggan.model.DownloadTask.DownloadListener() {
            @Override
            public void onStart() {
                listener.onPlaybackStart();
            }

            @Override
            public void onProgress(long size) {
                listener.onProgress(size);
                if (!isActive()) {
                    task.pause();
                }
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onPause() {
                listener.onPlaybackStop();
            }
        });
        try {
            task.download();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!new File(path).isFile() && isActive()) {
            handler.sendEmptyMessage(-3);
        }
    }
}
