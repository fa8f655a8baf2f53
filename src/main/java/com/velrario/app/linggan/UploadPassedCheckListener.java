package com.velrario.app.linggan;

import android.view.View;

import com.velrario.app.linggan.config.AppConfig;

/** Closes the "upload passed" tip and shows the user's page with the works. */
class UploadPassedCheckListener implements View.OnClickListener {
	private final MainPage page;

	UploadPassedCheckListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.uploadPassedTip.setVisibility(View.GONE);
		AppConfig.setUploadPassed(false);
		page.findViewById(R.id.my).performClick();
	}
}
