package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.LingGanData;

/**
 * Runs an upload on its own thread: marks it running, shows the progress notice and sends the file;
 * a finished file is registered with the server as the user's work, to be reviewed.
 */
class UploadTask implements Runnable {
	private final UILApplication app;
	private final String vid;
	private final String name;
	private final String key;

	UploadTask(UILApplication app, String imei, String imsi, String vid, String name, String key) {
		this.app = app;
		this.vid = vid;
		this.name = name;
		this.key = key;
	}

	@Override
	public void run() {
		app.uploading = true;
		app.showProgressNotification();
		app.uploader.start();
		if (app.uploadedSize == app.fileSize) {
			ApiClient.getInstance().userUpload(LingGanData.loginUser.getUserId(), name,
					LingGanData.loginUser.getHeadUrl(), "http://upload.example:8080/files/" + key, "", vid);
		}
	}
}
