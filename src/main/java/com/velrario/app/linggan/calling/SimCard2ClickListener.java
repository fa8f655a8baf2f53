/*
 * Picks SIM card index 1 for the waiting call.
 */
package com.velrario.app.linggan.calling;

import android.telecom.Call;

class SimCard2ClickListener extends SimCardClickListener {
	SimCard2ClickListener(PhoneCallService service, Call call) {
		super(service, call, 1);
	}
}
