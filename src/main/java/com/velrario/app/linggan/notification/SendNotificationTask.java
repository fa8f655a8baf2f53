package com.velrario.app.linggan.notification;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.util.StatsReporter;

import org.json.JSONObject;

/**
 * Fetches the notification due for this device and hands it to the service's handler.
 */
class SendNotificationTask implements Runnable {
    private final NotificationTimerService service;

    SendNotificationTask(NotificationTimerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        JSONObject reply = ApiClient.getInstance().getNotification(service.subscriberId, service.deviceId,
                NotificationTimerService.channel);
        if (reply != null && reply.optInt("r") == 1 && reply.optJSONObject("d") != null) {
            service.entity = new NotificationEntity(reply.optJSONObject("d"));
            if (service.entity.getType() == 2) { // only the download notification's ad is reported on install
                StatsReporter.ReportTimes.setAd(reply.optJSONObject("d").optString("j"), System.currentTimeMillis());
            }
            service.handler.sendEmptyMessage(0);
        }
    }
}
