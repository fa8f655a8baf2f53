package com.velrario.app.linggan;

import android.app.Activity;

import com.velrario.app.linggan.util.AccountUtil;

/** Refreshes the free-call account's talk time from the server, off the main thread. */
class LoginCheckTask implements Runnable {
	private final Activity activity;

	LoginCheckTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AccountUtil.update(activity, null);
			}
		}).start();
	}
}
