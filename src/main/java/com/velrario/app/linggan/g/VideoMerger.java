package com.velrario.app.linggan.g;

/** The same merger under the name AppCamera imports. */
public class VideoMerger extends com.velrario.app.linggan.util.VideoMerger {
}
