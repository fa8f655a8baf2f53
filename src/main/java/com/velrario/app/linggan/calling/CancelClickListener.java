package com.velrario.app.linggan.calling;

import android.view.View;

/** Cancel on the SIM picker: the waiting call is dropped. */
class CancelClickListener implements View.OnClickListener {
	private final PhoneCallService service;

	CancelClickListener(PhoneCallService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		CallingManager.getInstance(service).hangUp();
		SimCardClickListener.removeOverlay(service);
	}
}
