/*
 * Hides MainPage's draw-over-apps tips when tapped, without opening settings or storing any
 * choice.
 */
package com.velrario.app.linggan;

import android.view.View;

/** Closes the draw-over-apps tips. */
class FloatPermissionCloseListener implements View.OnClickListener {
	private final MainPage page;

	FloatPermissionCloseListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.floatPermissionTips.setVisibility(View.GONE);
	}
}
