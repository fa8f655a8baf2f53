/*
 * A named thread whose run starts NotificationTimerService by class name through the stored
 * context.
 */
package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.Intent;

/** The application's background worker: starts the timed-notification service once. */
public class WorkerThread extends Thread {
    private final Context context;

    public WorkerThread(Context context) {
        super("WorkerThread");
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        // The service is addressed by a string, so renaming that class means changing this name
        // too.
        intent.setClassName(context, "com.velrario.app.linggan.notification.NotificationTimerService");
        context.startService(intent);
    }
}
