package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/** Asks the server to text a code to the phone; on success the countdown starts. */
class SendCodeTask implements Runnable {
	private final AppPNRegiester a;

	SendCodeTask(AppPNRegiester activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		JSONObject reply = ApiClient.getInstance().sendSmsCode(a.phoneNumber);
		if (reply != null && reply.optInt("r") == 1) {
			a.counting = true;
			a.messageHandler.postDelayed(a.countdownRunnable, 1000);
			a.messageHandler.sendEmptyMessage(a.msgCountdownTick);
		} else {
			a.messageHandler.sendEmptyMessage(a.msgRegisterFail);
		}
	}
}
