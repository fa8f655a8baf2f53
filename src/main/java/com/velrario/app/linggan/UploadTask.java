package com.velrario.app.linggan;

/** Runs an upload on its own thread: marks it running, shows the progress notice and sends the file. */
class UploadTask implements Runnable {
	private final UILApplication app;

	UploadTask(UILApplication app, String imei, String imsi, String vid, String name, String key) {
		this.app = app;
	}

	@Override
	public void run() {
		app.paused = true;
		app.showProgressNotification();
		app.uploader.start();
	}
}
