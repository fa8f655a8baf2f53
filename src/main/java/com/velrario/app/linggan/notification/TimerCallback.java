package com.velrario.app.linggan.notification;

import android.os.Handler;
import android.os.Message;

/**
 * Posts the fetched notification on the service's thread.
 */
class TimerCallback implements Handler.Callback {
    private final NotificationTimerService service;

    TimerCallback(NotificationTimerService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (service.entity != null) {
            service.sendNotification();
        }
        return true;
    }
}
