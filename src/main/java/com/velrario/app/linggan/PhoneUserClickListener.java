package com.velrario.app.linggan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The contact page's taps: tabs, back, and the call popups (as the dialer's). */
class PhoneUserClickListener implements View.OnClickListener {
	private final AppPhoneUserActivity a;

	PhoneUserClickListener(AppPhoneUserActivity activity) {
		this.a = activity;
	}

	private void closePopups() {
		a.phoneCallTypeXmlLayout.setVisibility(View.GONE);
		a.phoneMoneyXmlLayout.setVisibility(View.GONE);
		a.phoneNoTimeLayout.setVisibility(View.GONE);
		a.findViewById(R.id.linearlayout_mask).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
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
		case R.id.phone_call_type_ordinary:
			closePopups();
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + a.phoneNumber));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			a.startActivity(call);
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
		case R.id.phone_no_time_ok:
			closePopups();
			a.startActivity(new Intent().setClassName(a, "com.velrario.app.linggan.AppPayActivity"));
			break;
		case R.id.phone_money_no:
		case R.id.phone_call_type_no:
		case R.id.phone_no_time_esc:
		case R.id.phone_no_time_view:
		case R.id.linearlayout_mask:
			closePopups();
			break;
		}
	}
}
