package com.velrario.app.linggan;

import android.view.View;

/**
 * A tap on the update window's backdrop closes it.
 */
class UpdateWindowDismissListener implements View.OnClickListener {
	UpdateWindowDismissListener(AppAboutUs activity) {
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
	}
}
