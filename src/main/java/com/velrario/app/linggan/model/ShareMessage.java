package com.velrario.app.linggan.model;

/** A video to share: its local file and its record. */
public class ShareMessage {
    private String path;
    private VideoInfo videoInfo;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public VideoInfo getVideoInfo() { return videoInfo; }
    public void setVideoInfo(VideoInfo videoInfo) { this.videoInfo = videoInfo; }
}
