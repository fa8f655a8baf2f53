package com.velrario.app.linggan;

import android.view.View;

/** Closes the window it was made for, as PermissionCloseListener does. */
class NoWifiCancelListener extends PermissionCloseListener {

	NoWifiCancelListener(MainPage page, View window) {
		super(page, window);
	}

	NoWifiCancelListener(AppAboutUs about, View window) {
		super(null, window);
	}
}
