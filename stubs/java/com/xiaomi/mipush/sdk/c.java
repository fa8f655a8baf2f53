package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi push SDK's Logger (obfuscated name): setLogger keeps the app's logger. */
public class c {
    private static LoggerInterface logger;

    /** setLogger */
    public static void a(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
