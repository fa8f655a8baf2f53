/*
 * ResumableUploader calls these methods during an upload. They keep UILApplication's uploading
 * flag and uploadedSize current and save the byte count persistently under the upload's key.
 * Progress and completion are signalled as handler messages, and an error posts a paused
 * notification.
 */
package com.velrario.app.linggan;

import com.velrario.app.linggan.model.ResumableUploader;
import com.velrario.app.linggan.util.PhoneAreaUtil;

import java.io.File;

/**
 * Follows an upload: stores the bytes sent under the file's key, so a later start resumes there,
 * and tells the application's handler (0 progress, 1 finished).
 */
class UploadProgressListener implements ResumableUploader.UploadListener {
	private final UILApplication app;
	private final String key;
	private final File file;

	UploadProgressListener(UILApplication app, String key, File file) {
		this.app = app;
		this.key = key;
		this.file = file;
	}

	@Override
	public void onStart() {
		// Set here as well as in UploadTask so the flag holds whoever starts the uploader.
		app.uploading = true;
	}

	@Override
	public void onProgress(long progress) {
		app.uploadedSize = progress;
		// Saved under the key so a later start can resume. For example, after 3 MB of a 10 MB
		// file, 3 MB is stored.
		PhoneAreaUtil.setUploadedSize(app, key, progress);
		app.handler.sendEmptyMessage(UILApplication.MSG_UPLOAD_PROGRESS);
	}

	/**
	 * Intentionally empty; resuming needs no extra bookkeeping here.
	 */
	@Override
	public void onResume(String url) {
	}

	@Override
	public void onComplete() {
		// The file's full length becomes the final count, so UploadTask's uploadedSize == fileSize
		// test holds after completion.
		app.uploadedSize = file.length();
		PhoneAreaUtil.setUploadedSize(app, key, file.length());
		app.uploading = false;
		app.handler.sendEmptyMessage(UILApplication.MSG_UPLOAD_FINISHED);
	}

	@Override
	public void onError() {
		app.uploading = false;
		// Posted to the handler so the notification is built on the handler's thread, not the
		// uploader's.
		app.handler.post(new Runnable() {
			@Override
			public void run() {
				app.showPausedNotification(app.getString(R.string.upload_pause_on_exit));
			}
		});
	}
}
