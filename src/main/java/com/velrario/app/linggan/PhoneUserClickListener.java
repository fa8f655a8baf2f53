package com.velrario.app.linggan;

import android.view.View;

/** The contact page's taps: tabs, back, and the call popups (shared with the dialer's). */
class PhoneUserClickListener implements View.OnClickListener {
	private final AppPhoneUserActivity activity;

	PhoneUserClickListener(AppPhoneUserActivity activity) {
		this.activity = activity;
	}

	private void closePopups() {
		PhoneClickListener.closePopups(activity);
	}

	@Override
	public void onClick(View v) {
		if (PhoneClickListener.onPopupClick(activity, v.getId(), activity.phoneNumber))
			return;
		switch (v.getId()) {
		case R.id.tab1:
			activity.selectTab(1);
			break;
		case R.id.tab2:
			activity.selectTab(2);
			break;
		case R.id.back:
			activity.finishWithAnimation();
			break;
		case R.id.phone_call_type_free:
			// A free call needs talk time left; the worker asks the server first.
			closePopups();
			activity.startWorker();
			break;
		case R.id.phone_money_ok:
			closePopups();
			activity.dialPhone();
			break;
		}
	}
}
