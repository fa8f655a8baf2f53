package com.velrario.app.linggan.model;

/** The ring video the call screen plays: its local path and its video id. */
public class SongInfo {
    private final String videoUrl;
    private final int singId;

    public SongInfo(String videoUrl, int singId) {
        this.videoUrl = videoUrl;
        this.singId = singId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getSingId() {
        return singId;
    }
}
