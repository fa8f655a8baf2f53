package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback agent (the settings screen's "feedback"): c() syncs replies,
 * f() opens the feedback conversation. There is no feedback service here: both only log.
 */
public class a_2 {
    public a_2(Context context) {
    }

    public void c() {
        Log.d("FeedbackAgent", "sync: no feedback service");
    }

    public void f() {
        Log.d("FeedbackAgent", "feedback conversation: no feedback service");
    }
}
