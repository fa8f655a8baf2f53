/*
 * Starts the update download through the about page when the "update now" button is tapped.
 */
package com.velrario.app.linggan;

import android.view.View;

/**
 * "Update now": starts the download.
 */
class UpdateNowListener implements View.OnClickListener {
	private final AppAboutUs activity;

	UpdateNowListener(AppAboutUs activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// AppAboutUs decides how the download runs and where its progress is shown.
		activity.startDownload();
	}
}
