package com.velrario.app.linggan.util;

import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.VideoInfo;

public class FileUtils {

    /** The local file of a video: a picked or recorded file keeps its own path, a server video is saved under its id. */
    public static String getVideoFilePath(VideoInfo info) {
        if (info.getDiyVideoPath() != null) {
            return info.getDiyVideoPath();
        }
        return LingGanData.videoDir + info.getId() + ".mp4";
    }
}
