/*
 * Handles the about page's update messages on its handler. A downloaded APK opens in the system
 * package installer, and a failure shows a short toast.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * The about page's update messages: 3 the APK is downloaded (open the installer), 4 it failed.
 */
class UpdateMessageCallback implements Handler.Callback {
	/**
	 * Sent by UpdateDownloadTask with the downloaded File in msg.obj.
	 */
	static final int MSG_DOWNLOADED = 3;
	static final int MSG_FAILED = 4;
	private final AppAboutUs activity;

	UpdateMessageCallback(AppAboutUs activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj must be a File here, because the cast fails on anything else.
		if (msg.what == MSG_DOWNLOADED) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start as a task of its own.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(install);
		} else if (msg.what == MSG_FAILED) {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		} else {
			// Returning false lets the handler's own handleMessage deal with any other message
			// code.
			return false;
		}
		return true;
	}
}
