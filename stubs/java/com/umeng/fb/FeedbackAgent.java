package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback agent (the settings screen's "feedback"): sync() syncs
 * replies, openConversation() opens the feedback conversation. There is no feedback service here:
 * both only log.
 */
public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void sync() {
        Log.d("FeedbackAgent", "sync: no feedback service");
    }

    public void openConversation() {
        Log.d("FeedbackAgent", "feedback conversation: no feedback service");
    }
}
