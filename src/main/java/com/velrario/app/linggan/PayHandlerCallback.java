/*
 * Matches msg.what against the pay codes the activity holds. Any other code returns false, so the
 * handler still handles it itself.
 */
package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The payment steps on the main thread: start a WeChat payment, show success, report failure.
 */
class PayHandlerCallback implements Handler.Callback {
	private final AppPayActivity activity;

	PayHandlerCallback(AppPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == activity.msgWxPay) {
			// The buying overlay stays up while fetchOrder runs for the item in arg1. The failure
			// branch below hides it.
			activity.buyingView.setVisibility(View.VISIBLE);
			activity.fetchOrder(msg.arg1);
		} else if (msg.what == activity.msgPayFinished) {
			activity.updatePaySuccessView();
		} else if (msg.what == activity.msgPayFailed) {
			activity.showToast(activity.getString(R.string.pay_failed));
			activity.buyingView.setVisibility(View.GONE);
		} else {
			return false;
		}
		return true;
	}
}
