/*
 * Shows a timer notification each time the service is started. onCreate reads the UMENG_CHANNEL
 * manifest meta-data into the static channel and CallScreenState.channel; each onStartCommand
 * calls collectPhoneIds, which reads the subscriber and device ids from TelephonyManager and
 * starts a SendNotificationTask thread given this service. sendNotification builds from the entity
 * field, and its tap broadcasts to NotificationClickReceiver with extras matching that receiver's
 * type codes. onDestroy clears pending handler messages so TimerCallback does not act on a
 * destroyed service.
 */
package com.velrario.app.linggan.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.calling.CallScreenState;

public class NotificationTimerService extends Service {
    /**
     * Static, so the last value read survives across service instances in the same process.
     */
    public static String channel;
    private static ApplicationInfo appInfo;

    Bitmap icon;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("bobowa", "onCreate");
        try {
            // Any failure, including absent manifest meta-data, leaves channel as "" and skips the
            // assignment to CallScreenState.channel.
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            Log.d("bobowa", "channel22222222" + channel);
            CallScreenState.channel = channel;
        } catch (Exception e) {
            channel = "";
        }
        // onStartCommand, which follows every start, reads the ids and fetches the notification.
    }

    String subscriberId;
    String deviceId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
        icon = null;
        Log.d("bobowa", "TimerService  onDestroy");
    }


    Handler.Callback callback = new TimerCallback(this);
    /**
     * Created on the thread that instantiates the service, so TimerCallback runs on that thread's
     * looper.
     */
    Handler handler = new Handler(callback);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        collectPhoneIds();
        // Once the process is killed the service is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    NotificationEntity entity;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    public void collectPhoneIds() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
            if (subscriberId == null) subscriberId = "";
            deviceId = tm.getDeviceId();
        } catch (Exception ignore) {
        }

        new Thread(new SendNotificationTask(this)).start();
    }

    /**
     * Reads entity without a null check, so it must be assigned before this runs.
     */
    public void sendNotification() {
        Log.d("bobowa", "sendNotification()");
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; creating the same id again keeps the user's
        // settings, and on those versions the channel rather than the builder defaults below
        // decides sound and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("timer_notification_id", "timer_notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Extras here must use the keys NotificationClickReceiver.onReceive reads for the same
        // type.
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.putExtra("type", entity.getType());

        intent.putExtra("id", entity.getId());
        if (entity.getType() == 1) {
            intent.putExtra("ext_data", entity.getExtData());
        }

        if (entity.getType() == 2) {
            intent.putExtra("data_package", entity.getPackageName());
            intent.putExtra("data_activity", entity.getActivityName());
            intent.putExtra("data_install_path", entity.getInstallPath());
        }

        if (entity.getType() == 3) {
            intent.putExtra("ext_data", entity.getExtData());
        }

        // Using the entity id as request code keeps one PendingIntent per id, and
        // FLAG_UPDATE_CURRENT replaces its extras when an id repeats.
        PendingIntent pi = PendingIntent.getBroadcast(this, entity.getId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Log.d("bobowa", "sendNotification() entity=" + entity.getExtData());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "timer_notification_id")
                .setSmallIcon(R.drawable.lgaar_icon)
                .setContentTitle(entity.getTitle())
                .setAutoCancel(true)
                .setContentIntent(pi);

        mBuilder.setContentText(entity.getContent());

        // Any style outside 1 to 7 leaves the builder's defaults untouched, and style 5 configures
        // the same as style 4.
        int styleId = entity.getStyle();
        if (styleId == 1) {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        if (styleId == 2)//图标、震动
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            // Pattern in milliseconds as wait, vibrate, pause, vibrate: start at once, vibrate
            // 200, pause 2000, vibrate 2500.
            mBuilder.setVibrate(new long[]{0, 200, 2000, 2500});
        }
        if (styleId == 3)//同时声音和震动
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setVibrate(new long[]{0, 200, 2000, 2500});
        }
        if (styleId == 4)//灯光和声音
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
            // LED on for 300 ms and off for 0 ms.
            mBuilder.setLights(Color.WHITE, 300, 0);
        }
        if (styleId == 5)//灯光和声音
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
            mBuilder.setLights(Color.WHITE, 300, 0);
        }

        if (styleId == 6)//灯光和声音和震动
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                    | NotificationCompat.DEFAULT_LIGHTS);
            mBuilder.setLights(Color.WHITE, 300, 0);
            mBuilder.setVibrate(new long[]{0, 200, 2000, 2500});
        }

        if (styleId == 7)//灯光和声音和震动
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            mBuilder.setLights(Color.WHITE, 300, 0);
            mBuilder.setVibrate(new long[]{0, 200, 2000, 2500});
        }
        // Same id as the PendingIntent request code, so a later entity with that id replaces this
        // notification.
        notificationManager.notify(entity.getId(), mBuilder.build());
    }
}
