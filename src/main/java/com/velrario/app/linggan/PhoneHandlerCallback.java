package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The dialer's messages: 1 call log read, 5 contacts read (both refresh the pages), 6 read the
 * call log again, 11 hide the keypad after it slid away.
 */
class PhoneHandlerCallback implements Handler.Callback {
	private final AppPhoneActivity activity;

	PhoneHandlerCallback(AppPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 5:
			if (activity.pagerAdapter != null)
				((PhonePagerAdapter) activity.pagerAdapter).refresh();
			break;
		case 6:
			new Thread(new Runnable() {
				@Override
				public void run() {
					activity.loadCallLog();
				}
			}).start();
			break;
		case 11:
			activity.numberViewTop.setVisibility(View.GONE);
			activity.numberViewBottom.setVisibility(View.GONE);
			activity.moveView.setVisibility(View.GONE);
			break;
		}
		return true;
	}
}
