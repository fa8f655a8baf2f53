package com.velrario.app.linggan;

import android.view.View;

/** Closes the window it was made for, as PermissionCloseListener does. */
class UpdateCancelListener extends PermissionCloseListener {

	UpdateCancelListener(MainPage page, View window) {
		super(page, window);
	}

	UpdateCancelListener(AppAboutUs about, View window) {
		super(null, window);
	}
}
