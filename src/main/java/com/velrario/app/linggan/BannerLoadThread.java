package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/** Asks the server for today's activity banner: id, page URL, image, who it is for (1 VIP, 2 gold) and title. */
class BannerLoadThread implements Runnable {
	private final MainPage page;

	BannerLoadThread(MainPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		JSONObject reply = ApiClient.getInstance().getActivityPage();
		if (reply == null || reply.optInt("r") != 1 || reply.optJSONObject("d") == null) {
			return;
		}
		JSONObject d = reply.optJSONObject("d");
		page.activityId = d.optInt("a");
		page.activityUrl = d.optString("b");
		page.activityImageUrl = d.optString("c");
		page.userType = d.optInt("d");
		page.activityTitle = d.optString("e");
		page.handler.sendEmptyMessage(MainPage.MSG_BANNER_LOADED);
	}
}
