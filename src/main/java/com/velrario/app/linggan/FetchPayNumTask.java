/*
 * Runs an Alipay purchase of one pack: the server's prepay reply gives the order string under d.a,
 * Alipay's PayTask pays it, and the outcome goes back through onPayFinished or onPayFailed. payV2
 * blocks until the payment ends, so run belongs on a worker thread.
 */
package com.velrario.app.linggan;

import com.alipay.sdk.app.PayTask;
import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.LingGanData;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the server for an Alipay order of the pack and pays it through Alipay; "9000" is paid.
 */
class FetchPayNumTask implements Runnable {
	private final AppPayActivity activity;
	private final int payId;

	/**
	 * key is not kept; only payId reaches the server.
	 */
	FetchPayNumTask(AppPayActivity activity, String key, int payId) {
		this.activity = activity;
		this.payId = payId;
	}

	@Override
	public void run() {
		JSONObject reply = ApiClient.getInstance().prePay(LingGanData.loginUser.getUserId(), "ali", payId);
		if (reply == null || reply.optInt("r") != 1 || reply.optJSONObject("d") == null) {
			activity.onPayFailed();
			return;
		}
		Map<String, String> result = new PayTask(activity).payV2(reply.optJSONObject("d").optString("a"), true);
		// Any status other than "9000", a user cancel included, is reported as a failure.
		if ("9000".equals(result.get("resultStatus"))) {
			activity.onPayFinished();
		} else {
			activity.onPayFailed();
		}
	}
}
