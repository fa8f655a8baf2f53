package com.velrario.app.linggan.download;

/**
 * The short name of model.VideoDownloader.
 */
public class VideoDownloader extends com.velrario.app.linggan.model.VideoDownloader {
    public VideoDownloader(String localPath, String netFileUrl) {
        super(localPath, netFileUrl);
    }
}
