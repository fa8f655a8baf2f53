package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.LingGanData;

import org.json.JSONObject;

/**
 * Asks the server for a WeChat prepay order of the pack and sends the payment request to WeChat.
 */
class FetchOrderTask implements Runnable {
	private final AppPayActivity activity;
	private final int payId;

	FetchOrderTask(AppPayActivity activity, String key, int payId) {
		this.activity = activity;
		this.payId = payId;
	}

	@Override
	public void run() {
		JSONObject reply = ApiClient.getInstance().prePay(LingGanData.loginUser.getUserId(), "wx", payId);
		if (reply != null && reply.optInt("r") == 1 && reply.optJSONObject("d") != null) {
			activity.sendWxPayRequest(reply.optJSONObject("d"));
		} else {
			activity.onPayFailed();
		}
	}
}
