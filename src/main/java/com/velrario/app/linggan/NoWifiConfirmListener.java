package com.velrario.app.linggan;

import android.view.View;

/** Upload on mobile data after all: the upload goes on. */
class NoWifiConfirmListener implements View.OnClickListener {
	private final MainPage page;
	private final View window;
	private AppAboutUs about;

	NoWifiConfirmListener(MainPage page, View window) {
		this.page = page;
		this.window = window;
	}

	/** On the about page: download the new version on mobile data after all. */
	NoWifiConfirmListener(AppAboutUs about, View window) {
		this((MainPage) null, window);
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		window.setVisibility(View.GONE);
		if (about != null) {
			about.startDownload();
			return;
		}
		UILApplication.instance.enabled = false;
		if (UILApplication.instance.uploader != null && !UILApplication.instance.uploading) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					UILApplication.instance.uploading = true;
					UILApplication.instance.uploader.start();
				}
			}).start();
		}
	}
}
