/*
 * Runs on the looper of the thread that creates it. Message codes come from the activity's fields
 * and are tested in order, so a code equal to a refresh code never reaches the close branch.
 */
package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the pack lists once loaded, or closes the page.
 */
class PageHandler extends Handler {
	private final AppPayActivity activity;

	PageHandler(AppPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.msgPageRefresh || msg.what == activity.msgPageExtra) {
			// A pack list whose fragment does not exist yet is skipped.
			if (activity.goldFragment != null) activity.goldFragment.refresh();
			if (activity.vipFragment != null) activity.vipFragment.refresh();
		} else if (msg.what == activity.msgClose) {
			activity.finish();
		}
	}
}
