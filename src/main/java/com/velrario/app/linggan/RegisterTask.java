package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.LingGanData;

import org.json.JSONObject;

/**
 * Sends phone and code (the phone's account id is "LG_" + phone); once the server took the code,
 * it hands out the phone's free-call account (key, name).
 */
class RegisterTask implements Runnable {
	private final AppPNRegiester activity;
	private final String code;

	RegisterTask(AppPNRegiester activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		String phone = activity.phoneNumber;
		JSONObject reply = ApiClient.getInstance().login("LG_" + phone, phone, "", code,
				String.valueOf(LingGanData.appId), "", "");
		JSONObject account = null;
		if (reply != null && reply.optInt("r") == 1) {
			JSONObject sip = ApiClient.getInstance().getSipAccount(phone);
			account = sip == null || sip.optInt("r") != 1 ? null : sip.optJSONObject("d");
		}
		if (account != null) {
			activity.saveAccountAndLogin(phone, account.optString("key"), account.optString("name"));
			activity.messageHandler.sendEmptyMessage(activity.msgRegisterOk);
		} else {
			activity.messageHandler.sendEmptyMessage(activity.msgRegisterFail);
		}
	}
}
