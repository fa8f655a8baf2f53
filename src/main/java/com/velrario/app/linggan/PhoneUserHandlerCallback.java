package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velrario.app.linggan.util.AccountUtil;

/** Message 5: the talk time is known; the balance popup if some is left, else "no talk time". */
class PhoneUserHandlerCallback implements Handler.Callback {
	private final AppPhoneUserActivity activity;

	PhoneUserHandlerCallback(AppPhoneUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == activity.pageFive) {
			if (AccountUtil.getMinutes(activity) > 0)
				activity.phoneMoneyXmlLayout.setVisibility(View.VISIBLE);
			else
				activity.phoneNoTimeLayout.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.linearlayout_mask).setVisibility(View.VISIBLE);
		}
		return true;
	}
}
