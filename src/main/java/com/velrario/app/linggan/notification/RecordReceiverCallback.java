package com.velrario.app.linggan.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.velrario.app.linggan.UILApplication;

import java.io.File;

/**
 * Opens the recorded video at the notification's path.
 */
class RecordReceiverCallback implements Handler.Callback {
    private final RecordNotificationClickReceiver receiver;

    RecordReceiverCallback(RecordNotificationClickReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != RecordNotificationClickReceiver.MSG_PREVIEW_TOPIC || receiver.path == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(receiver.path)), "video/mp4");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UILApplication.instance.startActivity(intent);
        return true;
    }
}
