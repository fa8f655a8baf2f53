/*
 * Handles the deferred routing message: what 0 sends the first call Telecom handed over to the
 * call screen, but only while a call is still listed.
 */
package com.velrario.app.linggan.calling;

import android.os.Handler;
import android.os.Message;

/** Message 0: the deferred routing of the first call (API 23). */
class DeferredRouteCallback implements Handler.Callback {
	private final PhoneCallService service;

	DeferredRouteCallback(PhoneCallService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0 && !CallingManager.getInstance(service).callList.isEmpty())
			service.routeToCallingActivity(CallingManager.getInstance(service).callList.get(0));
		return true;
	}
}
