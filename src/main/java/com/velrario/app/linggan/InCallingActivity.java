/*
 * Shows the screen for a SIP call in progress and follows the call state held in Receiver.
 * onCreate reads the number from default preferences and shows a contact name or the number. It
 * also loops a ring video chosen from the caller's stored record or the default setting. onResume
 * and onPause react to Receiver.callState, while a light sensor dims the window in the dark.
 * CallHandler holds the activity weakly and turns MSG_ANSWERED into a timer loop through
 * connectedRunnable. That loop refreshes the duration label every 500 ms until closeCallView or
 * onDestroy clears the queue.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.sipdroid.sipua.ui.Receiver;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class InCallingActivity extends Activity implements SensorEventListener, View.OnClickListener {
	// Text copied into infoText when MSG_UPDATE_NAME is handled.
	protected String displayName;
	private static final int MSG_UPDATE_NAME = 0;
	private static final int MSG_UPDATE_TIMER = 1;
	private static final int MSG_RINGING = 2;
	private static final int MSG_ANSWERED = 3;
	private static final int MSG_IDLE = 4;
	// Static flag, set true in onCreate once the main listeners are wired.
	public static boolean isCallViewShown = false;
	private TextView phoneText = null;
	private TextView infoText = null;
	VideoView ringVideo = null;
	private ImageView speakerButton;
	// Set once the user taps the speaker button, so MSG_ANSWERED then keeps the user's icon
	// instead of resetting it.
	private boolean userSpeakerChanged = false;
	private TextView durationText;
	private SimpleDateFormat durationFormat;
	boolean speakerOn = false;
	// Screen-off timeout saved before the call value was written; 0 means nothing is saved.
	int savedScreenTimeout;
	private SensorManager sensorManager;
	// Screen-off timeout in milliseconds written to system settings during a call.
	final int callScreenTimeout = 12000;// 12秒
	// 键盘缩进
	private LinearLayout numberLayout;
	private RelativeLayout key1Layout, key2Layout, key3Layout, key4Layout, key5Layout, key6Layout, key7Layout, key8Layout,
			key9Layout, key0Layout, keyStarLayout, hashKeyLayout;
	private ImageView dialKeyButton;
	ImageView deleteButton;
	// 键盘拨打显示的电话号码
	TextView numberDisplay;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("devlog", "oncreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read from default shared preferences, "" if absent; final so the background thread below
		// can use it.
		final String number = prefs.getString("number", "");
		String name = PhoneAreaUtil.getContactName(this, number);
		// prepare runs on the main thread before the layout is set; update runs afterwards on its
		// own thread.
		AccountUtil.prepare(this, number);
		durationFormat = new SimpleDateFormat("mm:ss");
		setContentView(R.layout.call_view);
		findViewById(R.id.endcall).setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.call_phone);
		infoText = (TextView) findViewById(R.id.call_info);
		durationText = (TextView) findViewById(R.id.time);
		//
		new Thread(new Runnable() {

			@Override
			public void run() {
				AccountUtil.update(InCallingActivity.this, number);
			}
		}).start();
		//
		if ((name != null) && (name.length() > 0)) {
			phoneText.setText(name);
		} else {
			phoneText.setText(number);
		}
		// Each store is closed right after its single read.
		SettingStore store = new SettingStore(new DatabaseHelper(this));
		CallSettings settings = store.getConfig();
		store.close();
		CallerInfoStore dbstore = new CallerInfoStore(new DatabaseHelper(this));
		CallerInfo callerInfo = dbstore.findByNumber(number);
		dbstore.close();
		// A stored caller record supplies its own video path; without one, the default call path
		// from settings is used.
		String videoUrl = (callerInfo == null) ? settings.getDefaultCallPath() : callerInfo.getRingVideoPath();
		ringVideo = (VideoView) findViewById(R.id.call_vv);
		ringVideo.setVideoPath(videoUrl);
		// Restarting on completion keeps the ring video looping.
		ringVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				ringVideo.start();
			}
		});
		speakerButton = (ImageView) findViewById(R.id.speak);
		if (speakerOn)
			speakerButton.setImageLevel(R.drawable.call_speak_h);
		speakerButton.setOnClickListener(this);
		findViewById(R.id.keyboard).setOnClickListener(this);
		findViewById(R.id.contact).setOnClickListener(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Light readings arrive at game rate and drive onSensorChanged; the listener is removed in
		// onDestroy.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
				SensorManager.SENSOR_DELAY_GAME);
		userSpeakerChanged = false;
		isCallViewShown = true;

		// 键盘布局
		numberLayout = (LinearLayout) findViewById(R.id.call_number_linearLayout);
		// The dial pad starts hidden; the keyboard button shows it and the dial key hides it
		// again.
		numberLayout.setVisibility(View.INVISIBLE);
		// 键盘1234567890*#
		key1Layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		key1Layout.setOnClickListener(this);
		key2Layout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		key2Layout.setOnClickListener(this);
		key3Layout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		key3Layout.setOnClickListener(this);
		key4Layout = (RelativeLayout) findViewById(R.id.relativeLayout4);
		key4Layout.setOnClickListener(this);
		key5Layout = (RelativeLayout) findViewById(R.id.relativeLayout5);
		key5Layout.setOnClickListener(this);
		key6Layout = (RelativeLayout) findViewById(R.id.relativeLayout6);
		key6Layout.setOnClickListener(this);
		key7Layout = (RelativeLayout) findViewById(R.id.relativeLayout7);
		key7Layout.setOnClickListener(this);
		key8Layout = (RelativeLayout) findViewById(R.id.relativeLayout8);
		key8Layout.setOnClickListener(this);
		key9Layout = (RelativeLayout) findViewById(R.id.relativeLayout9);
		key9Layout.setOnClickListener(this);
		key0Layout = (RelativeLayout) findViewById(R.id.relativeLayout0);
		key0Layout.setOnClickListener(this);
		keyStarLayout = (RelativeLayout) findViewById(R.id.relativeLayout10);
		keyStarLayout.setOnClickListener(this);
		hashKeyLayout = (RelativeLayout) findViewById(R.id.relativeLayout12);
		hashKeyLayout.setOnClickListener(this);
		// 键盘确定
		dialKeyButton = (ImageView) findViewById(R.id.dial_key);
		dialKeyButton.setOnClickListener(this);
		// 删除
		deleteButton = (ImageView) findViewById(R.id.image_delet);
		deleteButton.setOnClickListener(this);
		// 显示拨打的电话号码
		numberDisplay = (TextView) findViewById(R.id.call_number);
		// A long press clears the whole entered number and hides the delete button.
		deleteButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				numberDisplay.setText("");
				deleteButton.setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("devlog", "onsume");
		// Resumes the ring video at the position onPause stored.
		ringVideo.seekTo(savedPosition);
		ringVideo.start();
		MobclickAgent.onResume(this);

		// State 0 logs idle, posts MSG_IDLE and closes the screen. State 3 posts MSG_ANSWERED,
		// which starts the timer, and parks the ring video. It also applies the call timeout when
		// Receiver.docked is not positive. Any other state only resumes the video.
		switch (Receiver.callState) {
		case 0:
			Log.d("TAG", "UA_STATE_IDLE");
			callHandler.sendEmptyMessage(MSG_IDLE);
			closeCallView();
			break;
		case 3:
			callHandler.sendEmptyMessage(MSG_ANSWERED);
			ringVideo.seekTo(savedPosition);
			ringVideo.pause();
			if (Receiver.docked <= 0)
				adjustScreenTimeout(true);
			break;
		}
	}

	// Acts only when sensorManager is null. With call true, it saves the current timeout once
	// (default 60,000 ms) and writes 12,000 ms; a repeat call does nothing while a value is saved.
	// With call false, it restores the saved value and clears it. If nothing was saved but the
	// system still shows 12,000 ms, it restores 60,000 ms.
	void adjustScreenTimeout(boolean call) {
		ContentResolver cr = getContentResolver();
		if (sensorManager == null) {
			if (call) {
				if (savedScreenTimeout == 0) {
					savedScreenTimeout = Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
					Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, callScreenTimeout);
				}
			} else {
				if ((savedScreenTimeout == 0)
						&& (Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000) == callScreenTimeout))
					savedScreenTimeout = 60000;
				if (savedScreenTimeout != 0) {
					Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, savedScreenTimeout);
					savedScreenTimeout = 0;
				}
			}
		}
	}

	// Ring video position in milliseconds, stored on pause and used to seek on resume.
	int savedPosition = 0;

	@Override
	protected void onPause() {
		super.onPause();
		savedPosition = ringVideo.getCurrentPosition();
		ringVideo.pause();
		MobclickAgent.onPause(this);
		// In state 1, when no Bluetooth audio is available, Receiver.moveTop() is called.
		switch (Receiver.callState) {
		case 1:
			if (!org.sipdroid.media.CallAudio.isBluetoothAvailable())
				Receiver.moveTop();
		}
		// Every pause undoes the call timeout through adjustScreenTimeout(false).
		adjustScreenTimeout(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speak:
			// When the speaker is on, mode 2 is sent with the call_speak_q icon; when off, mode 0
			// with call_speak_h. The flag flips afterwards.
			if (speakerOn) {
				Receiver.engine(this).speaker(2);
				speakerButton.setImageResource(R.drawable.call_speak_q);
			} else {
				Receiver.engine(this).speaker(0);
				speakerButton.setImageResource(R.drawable.call_speak_h);
			}
			speakerOn = !speakerOn;
			userSpeakerChanged = true;
			break;
		case R.id.keyboard:
			numberLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.contact:
			Intent intentToContact = new Intent();
			intentToContact.setAction(Intent.ACTION_PICK);
			intentToContact.setData(ContactsContract.Contacts.CONTENT_URI);
			intentToContact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			InCallingActivity.this.startActivity(intentToContact);
			break;

		case R.id.endcall:
			hangUp();
			break;
		case R.id.dial_key:
			numberLayout.setVisibility(View.INVISIBLE);
			break;
		// 删除按钮
		case R.id.image_delet:
			// Removes the last character if there is one and hides delete once the text is empty:
			// "12" becomes "1" and keeps the button, while "1" becomes "" and hides it.
			String str = (String) numberDisplay.getText();
			if (str.length() - 1 >= 0) {
				str = str.substring(0, str.length() - 1);
				numberDisplay.setText(str);
				deleteButton.setVisibility(View.VISIBLE);
			}
			if (str.length() == 0) {
				deleteButton.setVisibility(View.INVISIBLE);
			}
			break;
		// 键盘1234567890*#
		case R.id.relativeLayout1:
			appendDigit("1");
			break;
		case R.id.relativeLayout2:
			appendDigit("2");
			break;
		case R.id.relativeLayout3:
			appendDigit("3");
			break;
		case R.id.relativeLayout4:
			appendDigit("4");
			break;
		case R.id.relativeLayout5:
			appendDigit("5");
			break;
		case R.id.relativeLayout6:
			appendDigit("6");
			break;
		case R.id.relativeLayout7:
			appendDigit("7");
			break;
		case R.id.relativeLayout8:
			appendDigit("8");
			break;
		case R.id.relativeLayout9:
			appendDigit("9");
			break;
		case R.id.relativeLayout10:
			appendDigit("*");
			break;
		case R.id.relativeLayout0:
			appendDigit("0");
			break;
		case R.id.relativeLayout12:
			appendDigit("#");
			break;
		}
	}

	// Appends one character to the displayed number and keeps the delete button visible.
	private void appendDigit(final String digit) {
		String digits = (String) numberDisplay.getText();
		digits = digits + digit;
		numberDisplay.setText(digits);
		deleteButton.setVisibility(View.VISIBLE);
	}

	// Clears all pending handler work, including the timer loop, before finishing.
	public void closeCallView() {
		userSpeakerChanged = false;
		callHandler.removeCallbacksAndMessages(null);
		InCallingActivity.this.finish();
		Log.d("TAG", "closeCallView");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the video, removes the sensor listener and empties the handler queue.
		ringVideo.stopPlayback();
		sensorManager.unregisterListener(this);
		callHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = false;
		// Back is consumed and does nothing, so the screen stays; every other key-down returns
		// false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			keyHandled = true;
		}
		return keyHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENDCALL:
			// End-call hangs up when Receiver.pstnState is null, or when it equals "IDLE" and more than
			// 3,000 ms have passed since Receiver.pstnTime.
			if (Receiver.pstnState == null
					|| (Receiver.pstnState.equals("IDLE") && SystemClock.elapsedRealtime() - Receiver.pstnTime > 3000)) {
				hangUp();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys are passed on and consumed, and they skip the reset of Receiver.pstnTime below.
			org.sipdroid.media.CallAudio.adjustVolume(keyCode, false);
			return true;
		}
		// Any other key-up, and an end-call that did not hang up, resets Receiver.pstnTime to 0.
		Receiver.pstnTime = 0;
		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			// At or below 5 lux the window is dimmed to 0.001; above that, -1 hands brightness
			// back to the system setting.
			if (values[0] <= 5.0) {
				setScreenBrightness((float) 0.001);
			} else {
				setScreenBrightness(-1);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// Writes the value into the window's layout params: 0 to 1 overrides brightness, -1 sets no
	// override.
	void setScreenBrightness(float brightness) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.screenBrightness = brightness;
		mywindow.setAttributes(lp);
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void hangUp() {
		// The DISCONNECTED update runs only when Receiver.call is set, but Receiver.moveTop() runs on a
		// background thread in every case.
		if (Receiver.call != null) {
			Receiver.stopRingtone();
			Receiver.call.setState(org.sipdroid.sipua.phone.Call.State.DISCONNECTED);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Receiver.moveTop();
			}
		}).start();
	}

	// Created during construction, so it is bound to the main thread's looper.
	CallHandler callHandler = new CallHandler(this);

	// Holds the activity through a WeakReference so queued messages do not keep it alive.
	// MSG_UPDATE_NAME and MSG_UPDATE_TIMER skip their work once it has been collected.
	static class CallHandler extends Handler {
		WeakReference<InCallingActivity> activityRef = null;

		public CallHandler(InCallingActivity activity) {
			activityRef = new WeakReference<InCallingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InCallingActivity activity = activityRef.get();
			switch (msg.what) {
			case MSG_UPDATE_NAME:
				if (activity != null) {
					activity.infoText.setText(activity.displayName);
				}
				break;
			case MSG_UPDATE_TIMER:
				if (activity != null) {
					// Shows the time since Receiver.call.baseTime, in ms, as mm:ss; 75,000 ms shows "01:15".
					long seconds = (SystemClock.elapsedRealtime() - Receiver.call.baseTime) / 1000;
					String str = String.format("%02d:%02d", seconds / 60, seconds % 60);
					activity.durationText.setText(str);
				}
				break;
			case MSG_RINGING:
				Log.d("devlog", "对方响铃");
				break;
			case MSG_ANSWERED:
				Log.d("devlog", "对方接通");
				// On answer, the speaker icon resets to call_speak_q unless the user already
				// tapped it; the timer loop then starts.
				if (!activity.userSpeakerChanged)
					activity.speakerButton.setImageResource(R.drawable.call_speak_q);
				activity.callHandler.post(activity.connectedRunnable);
				break;
			}
		}
	}

	// Sends MSG_UPDATE_TIMER and re-posts itself after 500 ms, so the label refreshes twice a
	// second; only removing the handler's callbacks stops it.
	Runnable connectedRunnable = new Runnable() {

		@Override
		public void run() {
			callHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
			callHandler.postDelayed(this, 500);
		}
	};
}
