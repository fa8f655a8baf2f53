package com.velrario.app.linggan;

import android.os.Handler;

/**
 * The pay page's own handler; the page clears it when it closes.
 */
class PayHandler extends Handler {
	PayHandler(AppPayActivity activity) {
	}
}
