package com.velrario.app.linggan.media;

/** The video record under its third package name. */
public class VideoInfo extends com.velrario.app.linggan.d.VideoInfo {
}
