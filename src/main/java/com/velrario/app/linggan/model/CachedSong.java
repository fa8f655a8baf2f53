package com.velrario.app.linggan.model;

/** The ring video kept for one number. */
public class CachedSong extends SongInfo {
    public CachedSong(String videoUrl, int singId) {
        super(videoUrl, singId);
    }
}
