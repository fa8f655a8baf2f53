package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The registration page's messages: 1 bad phone, 2 bad code, 3 a code is already on its way,
 * 4 countdown tick, 5 registered (back to the dialer, which says so), 6 failed, 7 an SMS arrived.
 */
class RegisterHandlerCallback implements Handler.Callback {
	private final AppPNRegiester activity;

	RegisterHandlerCallback(AppPNRegiester activity) {
		this.activity = activity;
	}

	private void toast(int text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			toast(R.string.register_phone_invalid);
			break;
		case 2:
			toast(R.string.register_code_invalid);
			break;
		case 3:
			toast(R.string.register_counting);
			break;
		case 4:
			if (activity.counting)
				activity.getCodeButton.setText(activity.getString(R.string.register_seconds, activity.countdownSeconds));
			else
				activity.getCodeButton.setText(R.string.register_get_code);
			break;
		case 5:
			Intent intent = new Intent(activity, AppPhoneActivity.class);
			intent.putExtra("register", 2);
			intent.putExtra("fromMain", activity.getIntent().getBooleanExtra("fromMain", false));
			activity.startActivity(intent);
			activity.closePage();
			break;
		case 6:
			toast(R.string.register_fail);
			break;
		case 7:
			String code = activity.extractSmsCode((String) msg.obj);
			if (code != null)
				activity.smsCodeInput.setText(code);
			break;
		}
		return true;
	}
}
