package com.velrario.app.linggan;

/** Takes taps on the window's backdrop, as UploadPassedClickListener does. */
class FloatPermissionClickListener extends UploadPassedClickListener {

	FloatPermissionClickListener(MainPage page) {
		super(page);
	}
}
