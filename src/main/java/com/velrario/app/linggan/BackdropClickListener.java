package com.velrario.app.linggan;

import android.view.View;

/** Takes taps on a tip's or window's backdrop, so they do not reach the page below. */
class BackdropClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
	}
}
