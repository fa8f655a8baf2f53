package com.velrario.app.linggan.d;

/** The video record under its second package name, with the setters a local upload uses. */
public class VideoInfo extends com.velrario.app.linggan.model.VideoInfo {

    /** the uploader's name */
    public void setName(String name) {
        setVideoAuthor(name);
    }

    /** the title the user gave */
    public void setVid(String vid) {
        setVideoName(vid);
    }

    public void setPath(String path) {
        setDiyVideoPath(path);
    }

    public void setThumbnail(String thumbnailPath) {
        setPicUrl(thumbnailPath);
    }

    public void setSize(long size) {
        setFilesize(size);
    }

    public void setDuration(String duration) {
        setVideoTime(duration);
    }

    public String getUrl() {
        return getNetUrl();
    }
}
