package com.velrario.app.linggan.media;

import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.model.VideoInfo;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Fetches a picked background video to its local file (to record over its sound), reporting
 * loading, progress, completion or error to the screen; release() stops it.
 */
public class MusicDownloader {

    public interface Listener {
        void onProgress(long currentPosition);

        void onCompletion();

        void onLoading();

        void onError();
    }

    private final DownloadTask downloader;

    public MusicDownloader(String localPath, VideoInfo videoInfo, final Listener listener) {
        new File(localPath).getParentFile().mkdirs();
        downloader = new DownloadTask(localPath, videoInfo.getNetUrl());
        downloader.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onDownloadStart() {
                listener.onLoading();
            }

            @Override
            public void onProgress(long downloadSize) {
                listener.onProgress(downloadSize);
            }

            @Override
            public void onComplete() {
                listener.onCompletion();
            }

            @Override
            public void onFailed() {
                listener.onError();
            }
        });
    }

    /** Runs the download on the calling thread; true when the file is complete. */
    public boolean download() {
        try {
            downloader.download();
        } catch (MalformedURLException e) {
            return false;
        }
        return downloader.isFinished();
    }

    public void release() {
        downloader.pause();
    }
}
