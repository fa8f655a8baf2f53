/*
 * A long press on the 0 key types "+" through appendDigit; returning true ends the press there, so
 * no plain click adds a 0.
 */
package com.velrario.app.linggan;

import android.view.View;

/** A long press on 0 types "+". */
class Key0LongClickListener implements View.OnLongClickListener {
	private final AppPhoneActivity activity;

	Key0LongClickListener(AppPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.appendDigit("+");
		return true;
	}
}
