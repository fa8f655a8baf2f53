package com.velrario.app.linggan.service.rp;

import android.os.Message;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/**
 * Submits the form the page handed over through hb_app to the server; the answer's text is shown.
 */
class RpWorkerRunnable implements Runnable {
    private final RpWebActivity activity;

    RpWorkerRunnable(RpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject reply = ApiClient.getInstance().submitRp(activity.callerName, activity.callerNumber,
                activity.callTime, activity.callType, activity.callExtra, activity.resultType);
        Message msg = activity.handler.obtainMessage(7);
        msg.obj = reply == null ? "无网络连接！" : reply.optInt("r") == 1 ? "提交成功" : reply.optString("e");
        activity.handler.sendMessage(msg);
    }
}
