package com.velrario.app.linggan.calling;

import android.telecom.Call;

/** Follows the first call: connected, then ended, which closes the call screen (and may offer the red packet). */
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
			if (service.shouldShowRedPacket())
				service.startRedPacket();
			service.notifyUiListener();
			service.cancelNotification();
			service.isOutgoing = false;
			service.callConnected = false;
		}
	}
}
