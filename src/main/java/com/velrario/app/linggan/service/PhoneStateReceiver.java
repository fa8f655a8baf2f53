package com.velrario.app.linggan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.util.CallViewHelper;

/**
 * The phone's call state while the app is not the dialer (its own call service then gets no
 * calls): a ringing call with a ring video brings up the themed answer screen, and once the
 * ringing is over (answered or ended) the screen is told to close.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PermissionChecker.hasCallPermission(context))
			return;
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			if (!CallViewHelper.getInstance().prepareCallView(context, number))
				return;
			Intent answer = new Intent(context, MeizuAnswerActivity.class);
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra("number", number);
			context.startActivity(answer);
		} else if (state != null) {
			context.sendBroadcast(new Intent("com.velrario.app.linggan.HANGUP"));
		}
	}
}
