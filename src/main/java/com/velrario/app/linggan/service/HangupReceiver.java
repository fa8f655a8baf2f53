package com.velrario.app.linggan.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The call ended ("com.velrario.app.linggan.HANGUP"): the answer screen closes. */
class HangupReceiver extends BroadcastReceiver {
	private final Activity activity;

	HangupReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
