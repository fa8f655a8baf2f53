package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;

import org.json.JSONObject;

import java.util.TimerTask;

/** Every minute while the main page is in front: new messages for the signed-in user light the red dot. */
class MessageCheckTask extends TimerTask {
	private final MainPage page;

	MessageCheckTask(MainPage page) {
		this.page = page;
	}

	static void checkMessages() {
		if (!LingGanData.loginUser.isLoggedIn()) {
			return;
		}
		JSONObject reply = ApiClient.getInstance().messageNew(LingGanData.loginUser.getUserId());
		if (reply != null && reply.optInt("r") == 1) {
			AppConfig.newMessage = reply.optInt("d") > 0;
		}
	}

	@Override
	public void run() {
		checkMessages();
		page.handler.sendEmptyMessage(MainPage.MSG_MESSAGES_CHECKED);
	}
}
