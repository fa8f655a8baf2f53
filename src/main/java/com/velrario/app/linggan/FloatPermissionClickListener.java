package com.velrario.app.linggan;

import android.view.View;

/** Takes taps on the tip's backdrop, so they do not reach the page below. */
class FloatPermissionClickListener implements View.OnClickListener {
	private final MainPage page;

	FloatPermissionClickListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
	}
}
