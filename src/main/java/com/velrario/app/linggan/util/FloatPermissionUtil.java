package com.velrario.app.linggan.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.velrario.app.linggan.UILApplication;

/** The permission to draw over other apps, which the call screens need: granted, or asked for until the user says not again. */
public class FloatPermissionUtil {

    static android.content.SharedPreferences prefs() {
        return UILApplication.instance.getSharedPreferences("float_permission", Context.MODE_PRIVATE);
    }

    public static boolean needFloatPermission() {
        return Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(UILApplication.instance)
                && !isFloatPermissionSkipped();
    }

    public static boolean isFloatPermissionSkipped() {
        return prefs().getBoolean("skip", false);
    }

    public static void setFloatPermissionSkipped(boolean skip) {
        prefs().edit().putBoolean("skip", skip).commit();
    }
}
