package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the app's environment.
 */
public class AppDirUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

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

    /** Makes the folder the videos are downloaded to. */
    public static void prepare(Context context) {
        new java.io.File(com.velrario.app.linggan.config.LingGanData.videoDir).mkdirs();
    }

    /** Keeps the contact's name under its key. */
    public static void updateContact(Context context, String key, String name) {
        AppUtil.getPreferences().edit().putString("contact_key_" + name, key).apply();
    }
}
