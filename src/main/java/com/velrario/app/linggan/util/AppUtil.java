package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.model.VideoInfo;

public class AppUtil {
    /** The call screen's button positions: 0 bottom, 1 middle, 2 top. */
    private static final int CALL_POSITIONS = 3;

    /** Fits the view inside its parent, keeping the video's aspect ratio. */
    public static void fitVideoSize(int videoWidth, int videoHeight, VideoView view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (view == null || parent == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float scale = Math.min(parent.getWidth() / (float) videoWidth, parent.getHeight() / (float) videoHeight);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        view.setLayoutParams(params);
    }

    /** The local file a video is downloaded to and played from once stored. */
    public static String getVideoUrl(VideoInfo info) {
        return FileUtils.getVideoFilePath(info);
    }

    public static boolean isValidCallPosition(int position) {
        return position >= 0 && position < CALL_POSITIONS;
    }

    public static SharedPreferences getPreferences() {
        return UILApplication.instance.getSharedPreferences("linggan", Context.MODE_PRIVATE);
    }
}
