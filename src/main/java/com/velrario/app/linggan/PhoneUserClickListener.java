package com.velrario.app.linggan;

import android.view.View;

/** The contact page's taps: tabs, back, and the call popups (shared with the dialer's). */
class PhoneUserClickListener implements View.OnClickListener {
	private final AppPhoneUserActivity a;

	PhoneUserClickListener(AppPhoneUserActivity activity) {
		this.a = activity;
	}

	private void closePopups() {
		PhoneClickListener.closePopups(a);
	}

	@Override
	public void onClick(View v) {
		if (PhoneClickListener.onPopupClick(a, v.getId(), a.phoneNumber))
			return;
		switch (v.getId()) {
		case R.id.tab1:
			a.selectTab(1);
			break;
		case R.id.tab2:
			a.selectTab(2);
			break;
		case R.id.back:
			a.finishWithAnimation();
			break;
		case R.id.phone_call_type_free:
			// A free call needs talk time left; the worker asks the server first.
			closePopups();
			a.startWorker();
			break;
		case R.id.phone_money_ok:
			closePopups();
			a.dialPhone();
			break;
		}
	}
}
