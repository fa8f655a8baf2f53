/*
 * Picks SIM card index 0 for the waiting call.
 */
package com.velrario.app.linggan.calling;

import android.telecom.Call;

class SimCard1ClickListener extends SimCardClickListener {
	SimCard1ClickListener(PhoneCallService service, Call call) {
		super(service, call, 0);
	}
}
