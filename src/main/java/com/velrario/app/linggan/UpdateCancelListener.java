package com.velrario.app.linggan;

import android.view.View;

/** Closes the window it was made for. */
class UpdateCancelListener implements View.OnClickListener {
	private final MainPage page;
	private final View window;

	UpdateCancelListener(MainPage page, View window) {
		this.page = page;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.setVisibility(View.GONE);
	}
}
