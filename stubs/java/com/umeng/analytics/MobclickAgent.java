package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK's MobclickAgent: page sessions are only logged locally, nothing is sent. */
public class MobclickAgent {

    public static void onResume(Context context) {
        com.umeng.b.g.b(context);
    }

    public static void onPause(Context context) {
        com.umeng.b.g.a(context);
    }
}
