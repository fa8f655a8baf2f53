package com.velrario.app.linggan.util;

import com.velrario.app.linggan.status.RecordState;
import com.velrario.app.linggan.model.VideoInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import Jni.FFmpegCmd;

/** Joins, dubs and cuts MP4 files through ffmpeg; each call blocks until the file is written. */
public class VideoMerger {

    /** Joins the recorded segments, in order, into out. */
    public static void merge(String out, List<String> parts) {
        File list = new File(out + ".txt");
        try {
            FileWriter writer = new FileWriter(list);
            for (String part : parts) {
                writer.write("file '" + part.replace("'", "'\\''") + "'\n");
            }
            writer.close();
            FFmpegCmd.run(new String[]{"ffmpeg", "-f", "concat", "-safe", "0", "-i", list.getPath(), "-c", "copy", out}, 0, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        list.delete();
    }

    /** The camera's picture with the picked video's sound, written to RecordState.finalVideoPath. */
    public static void mergeWithVideo(VideoInfo source, String merged) {
        FFmpegCmd.run(new String[]{"ffmpeg", "-i", merged, "-i", FileUtils.getVideoFilePath(source),
                "-map", "0:v:0", "-map", "1:a:0?", "-c:v", "copy", "-shortest", RecordState.finalVideoPath}, 0, null);
        new File(merged).delete();
    }

    /** The part of src from start to end seconds, written to dst. */
    public static void trim(String src, float start, float end, File dst) throws IOException {
        if (!FFmpegCmd.run(new String[]{"ffmpeg", "-ss", String.valueOf(start), "-i", src,
                "-t", String.valueOf(end - start), dst.getAbsolutePath()}, 0, null)) {
            throw new IOException("cut failed: " + src);
        }
    }
}
