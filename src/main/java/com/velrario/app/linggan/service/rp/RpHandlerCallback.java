package com.velrario.app.linggan.service.rp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * The red-packet page's messages: 1 the page is ready, 6 submit the form, 7 the server's answer.
 */
class RpHandlerCallback implements Handler.Callback {
    private final RpWebActivity activity;

    RpHandlerCallback(RpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RpWebActivity.MSG_PAGE_READY:
                activity.progressBar.setVisibility(View.GONE);
                return true;
            case RpWebActivity.MSG_SUBMIT:
                activity.startWorker();
                return true;
            case 7:
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                return true;
            default:
                return false;
        }
    }
}
