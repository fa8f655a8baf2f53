/*
 * Runs on a worker thread. It downloads the update APK named in AppConfig.updateInfo into the
 * external cache directory. The result goes back to the about page only as handler messages:
 * MSG_DOWNLOADED carries the File, and MSG_FAILED reports a failure. UpdateMessageCallback then
 * opens the installer or shows an error.
 */
package com.velrario.app.linggan;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.model.DownloadTask;

import java.io.File;

/**
 * Downloads the new version's APK, then hands it to the page for the install.
 */
class UpdateDownloadTask implements Runnable {
	private final AppAboutUs activity;

	UpdateDownloadTask(AppAboutUs activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = AppConfig.updateInfo.getUrl();
		// The local file name comes from the update URL, so a new URL gets its own cache file. The
		// same URL reuses the earlier file.
		final File apk = new File(activity.getExternalCacheDir(), com.velrario.app.linggan.notification.NotificationClickReceiver.fileNameOf(url));
		DownloadTask downloader = new DownloadTask(apk.getPath(), url);
		// These callbacks may fire off the UI thread, so they only send messages to the activity's
		// handler and never touch views.
		downloader.setListener(new DownloadTask.DownloadListener() {
			@Override
			public void onComplete() {
				activity.handler.obtainMessage(UpdateMessageCallback.MSG_DOWNLOADED, apk).sendToTarget();
			}

			@Override
			public void onFailed() {
				activity.handler.sendEmptyMessage(UpdateMessageCallback.MSG_FAILED);
			}
		});
		if (downloader.isFinished()) { // downloaded before: download() would call nothing back
			activity.handler.obtainMessage(UpdateMessageCallback.MSG_DOWNLOADED, apk).sendToTarget();
			return;
		}
		// An exception thrown by download() is reported as a failed download rather than being
		// allowed to end the thread.
		try {
			downloader.download();
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(UpdateMessageCallback.MSG_FAILED);
		}
	}
}
