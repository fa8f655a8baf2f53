package com.velrario.app.linggan.model;

import java.net.MalformedURLException;

/**
 * The screens' downloader: a DownloadTask from a URL to a local file. start() runs the transfer
 * on the calling thread; stop() and cancel() pause it, leaving the temp file to resume from.
 */
public class VideoDownloader extends DownloadTask {

    public VideoDownloader(String localPath, String netFileUrl) {
        super(localPath, netFileUrl);
    }

    public void setDownloadListener(DownloadListener listener) {
        setListener(listener);
    }

    public long getContentLength() {
        return getTotalSize();
    }

    public void start() throws MalformedURLException {
        download();
    }

    public void stop() {
        pause();
    }

    public void cancel() {
        pause();
    }
}
