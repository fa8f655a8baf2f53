package com.velrario.app.linggan;

import android.view.View;

/** Closes the window it was made for. */
class WindowCloseListener implements View.OnClickListener {
	private final View window;

	WindowCloseListener(View window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.setVisibility(View.GONE);
	}
}
