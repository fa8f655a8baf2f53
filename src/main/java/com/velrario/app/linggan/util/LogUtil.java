/*
 * Writes debug and error log lines under a tag; String.valueOf turns a null message into "null".
 */
package com.velrario.app.linggan.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
