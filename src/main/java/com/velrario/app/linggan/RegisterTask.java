package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/** Sends phone and code; the server answers with the free-call account (key, name). */
class RegisterTask implements Runnable {
	private final AppPNRegiester a;
	private final String code;

	RegisterTask(AppPNRegiester activity, String code) {
		this.a = activity;
		this.code = code;
	}

	@Override
	public void run() {
		String phone = a.phoneNumber;
		JSONObject reply = ApiClient.getInstance().checkSmsCode(phone, "", phone, code);
		JSONObject account = reply == null ? null : reply.optJSONObject("d");
		if (reply != null && reply.optInt("r") == 1 && account != null) {
			a.saveAccountAndLogin(phone, account.optString("key"), account.optString("name"));
			a.messageHandler.sendEmptyMessage(a.msgRegisterOk);
		} else {
			a.messageHandler.sendEmptyMessage(a.msgRegisterFail);
		}
	}
}
