/*
 * Runs the phone-number registration screen: the user enters a phone number, asks for an SMS code,
 * types the six-digit code and submits. Click handling checks the input on the UI thread, then
 * starts SendCodeTask or RegisterTask on a new thread. Errors and results come back as the
 * what-codes below through messageHandler, which RegisterHandlerCallback handles. A message body
 * given to onSmsCodeReceived is forwarded the same way, and extractSmsCode pulls a standalone
 * six-digit run from such text. saveAccountAndLogin stores the account, marks the app registered
 * and starts the SIP engine.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sipdroid.sipua.ui.Receiver;

// 电话号码注册
public class AppPNRegiester extends Activity implements TextWatcher, View.OnClickListener, AppConfig.RegisterListener {
	EditText phoneInput = null;
	EditText smsCodeInput = null;
	Button getCodeButton = null;

	boolean flagUnused = false;
	/**
	 * What-codes posted to messageHandler and read by RegisterHandlerCallback; they must stay
	 * distinct.
	 */
	final int msgPhoneInvalid = 1;
	final int msgCodeInvalid = 2;
	final int msgCounting = 3;
	final int msgCountdownTick = 4;
	final int msgRegisterOk = 5;
	final int msgRegisterFail = 6;
	final int msgSmsCode = 7;
	int stateValue = 2;
	Button submitButton = null;

	/**
	 * Created in a field initializer, so the handler binds to the looper of the thread that builds
	 * the activity; worker tasks post here instead of touching views.
	 */
	Handler.Callback messageCallback = new RegisterHandlerCallback(this);
	Handler messageHandler = new Handler(messageCallback);
	/**
	 * The lookarounds demand exactly six digits not inside a longer digit run: "code 123456."
	 * yields 123456, "1234567" yields nothing, and "12345 654321" yields 654321.
	 */
	private String smsCodePattern = "(?<!\\d)\\d{6}(?!\\d)";

	String phoneNumber = null;
	/**
	 * Countdown state shared with CountdownTask through the activity reference; onClick reads
	 * counting to decide whether a new send may start.
	 */
	int countdownSeconds = 60;
	boolean counting = false;
	String gotoTarget;

	Runnable countdownRunnable = new CountdownTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_pn_register);

		phoneInput = (EditText) findViewById(R.id.phone_number);
		smsCodeInput = (EditText) findViewById(R.id.sms_code);
		getCodeButton = (Button) findViewById(R.id.get_sms_code);
		getCodeButton.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		phoneInput.addTextChangedListener(this);
		smsCodeInput.addTextChangedListener(this);

		// Null when the starting intent carries no "goto" extra.
		gotoTarget = getIntent().getStringExtra("goto");
	}

	private IntentFilter smsFilter;// 信息过滤器
	private BroadcastReceiver smsReceiver;

	/**
	 * The first call builds and registers the receiver. The highest int priority puts this filter as
	 * early as the system allows among ordered SMS receivers.
	 */
	private void registerSmsReceiver() {
		// One receiver for the page's life, so a code is not delivered once per tap.
		if (smsReceiver != null)
			return;
		smsFilter = new IntentFilter();
		smsFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		smsFilter.setPriority(Integer.MAX_VALUE);

		smsReceiver = new SmsReceiverImpl(this);
		registerReceiver(smsReceiver, smsFilter);

	}

	/**
	 * 从字符串中提取号码
	 */
	final String extractSmsCode(String body) {
		// Stays null for a null or empty body or when no six-digit run is found.
		String ret = null;
		if (!TextUtils.isEmpty(body)) {
			Pattern pat = Pattern.compile(smsCodePattern);
			Matcher matcher = pat.matcher(body);
			if (matcher.find()) {
				ret = matcher.group();
			}
		}
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Focus and the soft keyboard are requested again on every resume.
		phoneInput.requestFocus();
		phoneInput.setFocusable(true);
		// 调用系统输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(phoneInput, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages and posted runnables so none reaches a destroyed page; the
		// receiver is unregistered only if a code request ever registered it.
		messageHandler.removeCallbacksAndMessages(null);
		if (smsReceiver != null)
			unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closePage();
			break;
		case R.id.get_sms_code:
			// Registered before the number is checked, so even a tap with an invalid number sets
			// up the receiver; later taps return early inside.
			registerSmsReceiver();
			phoneNumber = phoneInput.getText().toString();
			if (!PhoneUtil.isPhoneNumber(phoneNumber)) {
				messageHandler.sendEmptyMessage(msgPhoneInvalid);
				return;
			}
			// While a countdown runs, a tap only posts msgCounting and starts no second send
			// thread.
			if (counting) {
				messageHandler.sendEmptyMessage(msgCounting);
			} else {
				new Thread(new SendCodeTask(this)).start();
			}
			break;
		case R.id.submit:
			phoneNumber = phoneInput.getText().toString();
			if (!PhoneUtil.isPhoneNumber(phoneNumber)) {
				messageHandler.sendEmptyMessage(msgPhoneInvalid);
				return;
			}
			String code = smsCodeInput.getText().toString();
			// The code must be exactly six digit characters, e.g. "12a456" fails and posts
			// msgCodeInvalid.
			boolean checkFlag = code.length() == 6 && PhoneUtil.isDigits(code);
			if (checkFlag) {
				new Thread(new RegisterTask(this, code)).start();
			} else {
				messageHandler.sendEmptyMessage(msgCodeInvalid);
			}
			break;
		}
	}

	void closePage() {
		messageHandler.removeCallbacksAndMessages(null);
		finish();
		// The slide-out animation is used only when the page was opened with fromMain set to true.
		boolean flagFromMain = getIntent().getBooleanExtra("fromMain", false);
		if (flagFromMain) {
			overridePendingTransition(R.anim.out1, R.anim.out2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closePage so queued messages are cleared first; every other key
		// returns false without reaching the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		}
		return false;
	}

	/**
	 * Order matters here: the account and registered flag are saved before the engine starts and
	 * registers.
	 */
	void saveAccountAndLogin(String phone, String key, String name) {
		AccountUtil.saveAccount(this, phone, key, name);
		AppConfig.setRegistered(getApplicationContext(), true);
		Receiver.engine(this).startEngine();
		Receiver.engine(this).register();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields share this watcher, so any edit re-checks both: a six-character code plus a
		// valid phone enables submit; digits are only checked again on submit.
		int codeLength = smsCodeInput.getText().length();
		if (codeLength == 6 && PhoneUtil.isPhoneNumber(phoneInput.getText().toString())) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}

	}

	@Override
	public void onSmsCodeReceived(String body) {
		// The raw body goes in obj so it is handled on the handler's looper thread.
		Message msg = new Message();
		msg.what = msgSmsCode;
		msg.obj = body;
		messageHandler.sendMessage(msg);
	}

}
