/*
 * Message 1's obj must be the keyword String, passed as the intentSearchKeywords extra to the
 * results screen, which opens with the in1/in2 transition. Other codes are consumed and ignored.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * AppSearch's messages: 1 with a keyword opens its results.
 */
class SearchHandlerCallback implements Handler.Callback {
    private final AppSearch activity;

    SearchHandlerCallback(AppSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Intent intent = new Intent(activity, AppSerachResult.class);
            intent.putExtra("intentSearchKeywords", (String) msg.obj);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in1, R.anim.in2);
        }
        return true;
    }
}
