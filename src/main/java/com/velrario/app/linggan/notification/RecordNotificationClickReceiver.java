/*
 * Handles a tap on a recording notification: keeps its "path" and "id" extras in fields and posts
 * MSG_PREVIEW_TOPIC for the RecordReceiverCallback bound to handler to act on.
 */
package com.velrario.app.linggan.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

public class RecordNotificationClickReceiver extends BroadcastReceiver {


    public final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/vic/download/";


    private final int MSG_RECORD_OPEN = 15;
    private final int MSG_RECORD_PLAY = 16;
    String path;
    static final int MSG_PREVIEW_TOPIC = 17;

    private static final int MSG_OPEN_APP = 21;
    private static final int MSG_NO_NETWORK = 23;
    private static final int MSG_FALLBACK = 24;

    private Context context;
    private int id;


    Handler.Callback callback = new RecordReceiverCallback(this);
    Handler handler = new Handler(callback);


    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // Fields are set before posting because the callback reads them when the message runs,
        // after onReceive has returned.
        path = intent.getStringExtra("path");
        id = intent.getIntExtra("id", 0);
        handler.sendEmptyMessage(MSG_PREVIEW_TOPIC);

    }
}
