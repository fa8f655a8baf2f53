package com.velrario.app.linggan.calling;

import android.telecom.Call;

/** Follows the first call: connected, then ended, which closes the call screen. */
class CallStateCallback extends Call.Callback {
	private final PhoneCallService service;

	CallStateCallback(PhoneCallService service) {
		this.service = service;
	}

	@Override
	public void onStateChanged(Call call, int state) {
		if (state == Call.STATE_ACTIVE) {
			service.callConnected = true;
		} else if (state == Call.STATE_DISCONNECTED) {
			service.notifyUiListener();
			service.cancelNotification();
			service.isOutgoing = false;
			service.callConnected = false;
		}
	}
}
