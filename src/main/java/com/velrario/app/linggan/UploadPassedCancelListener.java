package com.velrario.app.linggan;

/** Closes the "upload passed" tip, as UploadPassedCloseListener does. */
class UploadPassedCancelListener extends UploadPassedCloseListener {

	UploadPassedCancelListener(MainPage page) {
		super(page);
	}
}
