package com.velrario.app.linggan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process alive in the background (started with action RUN at start-up). */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
