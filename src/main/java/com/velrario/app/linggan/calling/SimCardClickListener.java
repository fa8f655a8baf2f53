/*
 * On a tap, places the waiting call through the SIM account at index card, then removes the picker
 * overlay.
 */
package com.velrario.app.linggan.calling;

import android.telecom.Call;
import android.view.View;

/** Places the waiting call on one SIM card and takes the picker down. */
class SimCardClickListener implements View.OnClickListener {
	private final PhoneCallService service;
	private final Call call;
	private final int card;

	SimCardClickListener(PhoneCallService service, Call call, int card) {
		this.service = service;
		this.call = call;
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		service.placeCallWithAccount(card, call);
		removeOverlay(service);
	}

	static void removeOverlay(PhoneCallService service) {
		// Errors from the window manager are ignored and the field is cleared, so a second removal
		// does nothing.
		if (service.floatView != null && service.windowManager != null) {
			try {
				service.windowManager.removeView(service.floatView);
			} catch (Exception e) {
			}
			service.floatView = null;
		}
	}
}
