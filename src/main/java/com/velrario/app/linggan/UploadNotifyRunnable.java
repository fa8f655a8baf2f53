/*
 * Converts the uploaded byte count into a whole percentage. It writes that percentage into the
 * progress bar and label of the upload notification's custom view.
 */
package com.velrario.app.linggan;

/** Puts the upload's progress into the progress notification's views. */
class UploadNotifyRunnable implements Runnable {
	private final UILApplication app;

	UploadNotifyRunnable(UILApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		// Skipping when fileSize is zero or below avoids dividing by zero. It also covers the case
		// where no notification exists yet.
		if (app.notification == null || app.fileSize <= 0) {
			return;
		}
		// For example, 512 of 2048 bytes gives 51200 / 2048 = 25, so the view shows "25%". The
		// result is truncated, not rounded.
		int percent = (int) (app.uploadedSize * 100 / app.fileSize);
		app.notification.contentView.setProgressBar(R.id.pb, 100, percent, false);
		app.notification.contentView.setTextViewText(R.id.pp, percent + "%");
	}
}
