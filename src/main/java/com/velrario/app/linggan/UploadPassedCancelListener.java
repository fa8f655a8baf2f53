package com.velrario.app.linggan;

import android.view.View;

import com.velrario.app.linggan.config.AppConfig;

/** Closes the "upload passed" tip; it has been seen. */
class UploadPassedCancelListener implements View.OnClickListener {
	private final MainPage page;

	UploadPassedCancelListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.uploadPassedTip.setVisibility(View.GONE);
		AppConfig.setUploadPassed(false);
	}
}
