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
	private final AppPNRegiester a;

	RegisterHandlerCallback(AppPNRegiester activity) {
		this.a = activity;
	}

	private void toast(int text) {
		Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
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
			if (a.counting)
				a.getCodeButton.setText(a.getString(R.string.register_seconds, a.countdownSeconds));
			else
				a.getCodeButton.setText(R.string.register_get_code);
			break;
		case 5:
			Intent intent = new Intent(a, AppPhoneActivity.class);
			intent.putExtra("register", 2);
			intent.putExtra("fromMain", a.getIntent().getBooleanExtra("fromMain", false));
			a.startActivity(intent);
			a.closePage();
			break;
		case 6:
			toast(R.string.register_fail);
			break;
		case 7:
			String code = a.extractSmsCode((String) msg.obj);
			if (code != null)
				a.smsCodeInput.setText(code);
			break;
		}
		return true;
	}
}
