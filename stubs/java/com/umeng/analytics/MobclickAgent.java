package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Umeng analytics SDK's MobclickAgent: sessions, pages and events are only logged locally, nothing is sent. */
public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("umeng", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("umeng", "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d("umeng", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("umeng", "page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("umeng", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d("umeng", "event " + eventId + " " + params);
    }

    /** Online configuration update: there is none here. */
    public static void updateOnlineConfig(Context context) {
    }

    /** The analytics configuration switch: there is nothing to switch here. */
    public static void setConfigEnabled(boolean value) {
    }
}
