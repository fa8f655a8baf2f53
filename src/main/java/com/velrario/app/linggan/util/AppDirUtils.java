package com.velrario.app.linggan.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Questions about the app's environment.
 */
public class AppDirUtils {

    /** Whether a service of this class name is running. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }
}
