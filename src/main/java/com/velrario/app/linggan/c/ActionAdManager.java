package com.velrario.app.linggan.c;

import android.content.Context;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.util.AppUtil;

/**
 * The stored call screen settings: the call mode (AppConfig.callMode) and where its buttons sit.
 */
public class ActionAdManager {
    public static int getCallMode(Context context) {
        return AppConfig.callMode;
    }

    public static int getCallPosition(Context context) {
        return AppUtil.getPreferences().getInt("callPosition", 0);
    }
}
