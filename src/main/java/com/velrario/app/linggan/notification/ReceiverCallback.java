package com.velrario.app.linggan.notification;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velrario.app.linggan.MainPage;

import java.io.File;

/**
 * Does what a notification click asks for, by message: 15 open the app with the data, 16 open or
 * download an app, 17 preview the video, 21 open the installed app, 23 toast, 24 install the
 * downloaded APK.
 */
class ReceiverCallback implements Handler.Callback {
    private final NotificationClickReceiver receiver;

    ReceiverCallback(NotificationClickReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case NotificationClickReceiver.MSG_EXT_DATA:
                openMain(1);
                break;
            case NotificationClickReceiver.MSG_INSTALL:
                receiver.launchOrDownload(receiver.packageName, receiver.activityName, receiver.installPath);
                break;
            case NotificationClickReceiver.MSG_PREVIEW_TOPIC:
                openMain(3);
                break;
            case NotificationClickReceiver.MSG_OPEN_APP:
                Intent app = new Intent(Intent.ACTION_MAIN);
                app.setComponent(new ComponentName(receiver.packageName, receiver.activityName));
                app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                receiver.context.startActivity(app);
                break;
            case NotificationClickReceiver.MSG_NO_NETWORK:
                Toast.makeText(receiver.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case NotificationClickReceiver.MSG_DOWNLOADED:
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(new File(receiver.downloadDir + receiver.fileName)),
                        "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                receiver.context.startActivity(install);
                break;
            default:
                return false;
        }
        return true;
    }

    /** The app's main screen with the notification's type and data, as the launcher hands them on. */
    private void openMain(int type) {
        Intent intent = new Intent(receiver.context, MainPage.class);
        intent.putExtra("notificationType", type);
        intent.putExtra("notificationData", receiver.extData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        receiver.context.startActivity(intent);
    }
}
