package com.velrario.app.linggan;

/** Takes taps on the window's backdrop, as UploadPassedClickListener does. */
class UpdateWindowClickListener extends UploadPassedClickListener {

	UpdateWindowClickListener(MainPage page) {
		super(page);
	}
}
