package com.velrario.app.linggan;

import android.view.View;

/** Takes taps on the tip's backdrop, so they do not reach the page below. */
class UploadPassedClickListener implements View.OnClickListener {
	private final MainPage page;

	UploadPassedClickListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
	}
}
