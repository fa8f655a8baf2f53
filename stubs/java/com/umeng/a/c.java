package com.umeng.a;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng analytics page tracking under its obfuscated name: page starts and ends are logged, not sent. */
public class c {

    /** onPageStart */
    public static void a(String page) {
        Log.d("umeng", "page start " + page);
    }

    /** onPageEnd */
    public static void b(String page) {
        Log.d("umeng", "page end " + page);
    }

    /** onResume */
    public static void b(Context context) {
        com.umeng.b.g.b(context);
    }

    /** onPause */
    public static void a(Context context) {
        com.umeng.b.g.a(context);
    }
}
