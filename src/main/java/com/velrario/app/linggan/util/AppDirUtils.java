package com.velrario.app.linggan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Questions about the app's environment, and small helpers for sizes, files and times.
 */
public class AppDirUtils {

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isSinaInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes the folder the videos are downloaded to. */
    public static void prepare(Context context) {
        new java.io.File(com.velrario.app.linggan.config.LingGanData.videoDir).mkdirs();
    }

    /** Keeps the contact's name under its key. */
    public static void updateContact(Context context, String key, String name) {
        AppUtil.getPreferences().edit().putString("contact_key_" + name, key).apply();
    }

    /** Copies src to dst; copying a file onto itself leaves it as it is. */
    public static void copyFile(File src, File dst) throws IOException {
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            return;
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Seconds as ffmpeg's hh:mm:ss, e.g. 65 gives "00:01:05". */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Whether a service of this class name is running. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }
}
