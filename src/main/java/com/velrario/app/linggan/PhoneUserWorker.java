package com.velrario.app.linggan;

import com.velrario.app.linggan.util.AccountUtil;

/** Reads the free-call account's talk time from the server, then tells the contact page. */
class PhoneUserWorker implements Runnable {
	private final AppPhoneUserActivity activity;

	PhoneUserWorker(AppPhoneUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AccountUtil.update(activity, null);
		activity.handler.sendEmptyMessage(activity.pageFive);
	}
}
