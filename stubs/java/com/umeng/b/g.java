package com.umeng.b;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Umeng analytics under its obfuscated name (MobclickAgent): sessions and events are logged, not sent. */
public class g {

    /** onPause */
    public static void a(Context context) {
        Log.d("umeng", "pause " + context.getClass().getSimpleName());
    }

    /** onResume */
    public static void b(Context context) {
        Log.d("umeng", "resume " + context.getClass().getSimpleName());
    }

    /** onEvent */
    public static void b(Context context, String eventId) {
        Log.d("umeng", "event " + eventId);
    }

    /** onEvent with parameters */
    public static void a(Context context, String eventId, Map<String, String> params) {
        Log.d("umeng", "event " + eventId + " " + params);
    }

    /** online configuration update: there is none here */
    public static void d(Context context) {
    }
}
