package com.velrario.app.linggan;

import android.view.View;

/** A long press on delete clears the whole number and leaves area-code mode. */
class EscLongClickListener implements View.OnLongClickListener {
	private final AppPhoneActivity activity;

	EscLongClickListener(AppPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.callNumberText.setText("");
		activity.dialedNumber = "";
		activity.resetCallCue();
		activity.callController.refresh();
		return true;
	}
}
