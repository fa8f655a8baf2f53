package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;

import org.json.JSONObject;

/** On every return to the main page: has the server passed one of the user's uploads? The tip shows on the next start. */
class UploadReviewCheckThread implements Runnable {
	private final MainPage page;

	UploadReviewCheckThread(MainPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!LingGanData.loginUser.isLoggedIn()) {
			return;
		}
		JSONObject reply = ApiClient.getInstance().checkUserContent(LingGanData.loginUser.getUserId());
		if (reply != null && reply.optInt("r") == 1) {
			AppConfig.setUploadPassed(true);
		}
	}
}
