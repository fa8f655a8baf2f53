/*
 * Turns taps on the timer notifications built by NotificationTimerService into handler messages.
 * onReceive copies the intent's "type" and payload extras into fields, then posts MSG_EXT_DATA,
 * MSG_INSTALL or MSG_PREVIEW_TOPIC; the ReceiverCallback bound to handler acts on those fields
 * later, so the fields are state shared between the two. launchOrDownload chooses between opening
 * an installed package, starting an OpenAppTask thread, or posting MSG_NO_NETWORK, with fileNameOf
 * and isInstalled as helpers.
 */
package com.velrario.app.linggan.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.util.NetworkChecker;

public class NotificationClickReceiver extends BroadcastReceiver {


    /**
     * Built once per receiver instance from the external storage root, with a trailing slash so a
     * file name can be appended directly.
     */
    public final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/vic/download/";


    /**
     * The handler tells requests apart only by these what values, so they must stay distinct
     * within this receiver.
     */
    static final int MSG_EXT_DATA = 15;
    static final int MSG_INSTALL = 16;
    static final int MSG_PREVIEW_TOPIC = 17;

    static final int MSG_OPEN_APP = 21;
    static final int MSG_NO_NETWORK = 23;
    static final int MSG_DOWNLOADED = 24;

    Context context;
    String extData;
    private int id;
    private int type;


    Handler.Callback callback = new ReceiverCallback(this);
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the receiver, so
     * messages run on that thread after onReceive returns, not inside it.
     */
    Handler handler = new Handler(callback);


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("bobowa", " " + intent.getIntExtra("type", 0));

        this.context = context;
        // Missing extras default to 0, and a type other than 1, 2 or 3 posts no message at all.
        type = intent.getIntExtra("type", 0);
        id = intent.getIntExtra("id", 0);
        if (type == 1) {
            Log.d("bobowa", " " + intent.getStringExtra("ext_data"));
            // The field is set before posting because the callback reads it only when the message
            // is handled.
            extData = intent.getStringExtra("ext_data");
            handler.sendEmptyMessage(MSG_EXT_DATA);
        }

        if (type == 2) {
            Log.d("bobowa", " " + intent.getStringExtra("data_package"));
            Log.d("bobowa", " " + intent.getStringExtra("data_activity"));
            Log.d("bobowa", " " + intent.getStringExtra("data_install_path"));
            // Type 2 reads its own extra keys, distinct from the ext_data used by types 1 and 3.
            packageName = intent.getStringExtra("data_package");
            activityName = intent.getStringExtra("data_activity");
            installPath = intent.getStringExtra("data_install_path");
            handler.sendEmptyMessage(MSG_INSTALL);
        }
        if (type == 3) {
            Log.d("bobowa", " " + intent.getStringExtra("ext_data"));
            extData = intent.getStringExtra("ext_data");
            Log.d("bobowa", "click previewtopic");
            handler.sendEmptyMessage(MSG_PREVIEW_TOPIC);
        }
    }

    DownloadTask downloader;
    String packageName;
    String activityName;
    String installPath;
    String fileName;


    /**
     * Stores package and activity for the MSG_OPEN_APP handling, while installPath only goes to
     * the OpenAppTask thread. Needs context, so it must run after onReceive has set it.
     */
    public void launchOrDownload(String packageName, String activityName, String installPath) {
        this.packageName = packageName;
        this.activityName = activityName;
        if (isInstalled(packageName)) {
            Log.d("bobowa", "1111");
            handler.sendEmptyMessage(MSG_OPEN_APP);
        } else {
            NetworkChecker networkChecker = new NetworkChecker();
            if (networkChecker.isConnected(context)) {
                new Thread(new OpenAppTask(this, installPath)).start();
            } else {
                // The message text travels in msg.obj for the callback to show.
                Message msg = new Message();
                msg.what = MSG_NO_NETWORK;
                msg.obj = "无网络连接！";
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the text after the last "/", e.g. "dir/apps/game.apk" gives "game.apk"; split drops
     * trailing empty parts, so "a/b/" gives "b". A null path throws.
     */
    public static String fileNameOf(String installPath) {
        String[] strArray = installPath.split("/");

        return strArray[strArray.length - 1];
    }

    /**
     * Asks PackageManager for the package and treats NameNotFoundException as not installed;
     * GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so those count
     * as installed.
     */
    public boolean isInstalled(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES);

            return true;

        } catch (PackageManager.NameNotFoundException e) {

            return false;

        }
    }
}
