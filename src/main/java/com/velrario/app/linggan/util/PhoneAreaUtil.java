package com.velrario.app.linggan.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.velrario.app.linggan.config.LingGanData;

import java.io.File;
import java.io.FileOutputStream;

public class PhoneAreaUtil {

    /** The name of the process with this pid, or null if it is not found. */
    public static String getProcessName(Context context, int pid) {
        if (Build.VERSION.SDK_INT >= 28 && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** Writes the video's first frame as a JPEG into the image folder; its path, or null without a frame. */
    public static String getThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            File out = new File(LingGanData.imageDir, new File(videoPath).getName() + ".jpg");
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The video's length as mm:ss, or "00:00" when it cannot be read. */
    public static String getDuration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long ms = 0;
        try {
            retriever.setDataSource(video.getAbsolutePath());
            ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            ms = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        long s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** The bytes of the file with this upload key already on the server. */
    public static long getUploadedSize(Context context, String key) {
        return context.getSharedPreferences("upload", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setUploadedSize(Context context, String key, long size) {
        context.getSharedPreferences("upload", Context.MODE_PRIVATE).edit().putLong(key, size).commit();
    }

    /** Whether the text is made of digits only (an upload title may not be). */
    public static boolean isAllNumber(String text) {
        return text != null && text.matches("\\d+");
    }
}
