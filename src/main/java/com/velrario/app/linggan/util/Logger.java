package com.velrario.app.linggan.util;

import android.util.Log;

/**
 * Debug log of the network helpers.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
