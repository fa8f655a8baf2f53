package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/** Asks the server to text a code to the phone; on success the countdown starts. */
class SendCodeTask implements Runnable {
	private final AppPNRegiester activity;

	SendCodeTask(AppPNRegiester activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject reply = ApiClient.getInstance().sendSmsCode(activity.phoneNumber);
		if (reply != null && reply.optInt("r") == 1) {
			activity.counting = true;
			activity.messageHandler.postDelayed(activity.countdownRunnable, 1000);
			activity.messageHandler.sendEmptyMessage(activity.msgCountdownTick);
		} else {
			activity.messageHandler.sendEmptyMessage(activity.msgRegisterFail);
		}
	}
}
