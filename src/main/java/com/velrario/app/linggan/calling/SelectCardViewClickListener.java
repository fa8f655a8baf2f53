package com.velrario.app.linggan.calling;

import android.view.View;

/** Swallows taps on the SIM picker's background. */
class SelectCardViewClickListener implements View.OnClickListener {
	SelectCardViewClickListener(PhoneCallService service) {
	}

	@Override
	public void onClick(View v) {
	}
}
