package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.LingGanData;

/** The first start after the install: the install is counted on the server. */
class StartupCheckThread implements Runnable {
	private final MainPage page;

	StartupCheckThread(MainPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		ApiClient.getInstance().countEnter(LingGanData.deviceId, LingGanData.appChannel, LingGanData.appId);
	}
}
