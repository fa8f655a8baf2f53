package com.velrario.app.linggan;

import android.view.View;

/** Opens the new version's download and closes the update window. */
class UpdateLaterListener implements View.OnClickListener {
	private final MainPage page;
	private final View window;

	UpdateLaterListener(MainPage page, View window) {
		this.page = page;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		new UpdateImmediateListener(page).onClick(v);
		window.setVisibility(View.GONE);
	}
}
