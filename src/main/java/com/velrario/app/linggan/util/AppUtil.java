package com.velrario.app.linggan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.velrario.app.linggan.UILApplication;

/**
 * App-wide helpers: the shared preferences and the process name.
 */
public class AppUtil {

    public static SharedPreferences getPreferences() {
        return UILApplication.instance.getSharedPreferences("linggan_app", Context.MODE_PRIVATE);
    }

    /** The name of the process with this pid, or null if it is not running. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }
}
