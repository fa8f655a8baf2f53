/*
 * Runs an in-app dialer screen: a keypad builds a number, the phone book is filtered as digits are
 * typed, and a two-page pager shows call history and contacts. onCreate binds nearly every view to
 * one shared click listener and starts a thread that reads the phone book into contactsMap;
 * loadCallLog reads up to 199 call-log rows into callLogs and then messages the handler. Each
 * keypress goes through appendDigit. That method either builds an area code in the cue line or
 * extends the dialed number, refilters filteredContacts and notifies the DialPanel's handler, then
 * plays a key tone. Readers publish a new collection rather than editing the one already shown.
 */
package com.velrario.app.linggan;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.model.CallLogEntry;
import com.velrario.app.linggan.model.ContactInfo;
import com.velrario.app.linggan.model.PhoneArea;
import com.velrario.app.linggan.ui.DialPanel;
import com.velrario.app.linggan.util.CountryCodeStripper;
import com.velrario.app.linggan.util.DensityUtil;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.velrario.app.linggan.util.PhoneUtil;
import com.velrario.app.linggan.util.PinyinUtil;
import com.velrario.app.linggan.util.RegisterUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 第三方拨号
 */
public class AppPhoneActivity extends FragmentActivity {

	ViewPager viewPager;
	FragmentPagerAdapter pagerAdapter;

	private TextView contactsTitleText;
	private TextView recordTitleText;
	private RelativeLayout contactsTab;
	private RelativeLayout recordTab;

	// 拨号面板上的键
	private RelativeLayout key1;
	private RelativeLayout key2;
	private RelativeLayout key3;
	private RelativeLayout key4;
	private RelativeLayout key5;
	private RelativeLayout key6;
	private RelativeLayout key7;
	private RelativeLayout key8;
	private RelativeLayout key9;
	private RelativeLayout key0;
	private RelativeLayout keyStar;
	private RelativeLayout keyHash;
	// 闪烁提示
	private ImageView brightView;

	// 当前拨号输出条
	TextView callNumberText;
	// 区号输入提示
	TextView callNumberCue;
	// 暗屏
	private ImageView darkView;
	// 输入区
	RelativeLayout numberViewTop;
	LinearLayout numberViewBottom;
	LinearLayout phoneNumberView;
	LinearLayout moveView;
	// 请输入区号
	public boolean areaCodeMode = false;
	/**
	 * Length of each key tone in milliseconds, passed to ToneGenerator.startTone.
	 */
	private static final int TONE_DURATION_MS = 150;
	private final int modeFirst = 1;
	private final int modeSecond = 2;
	private final int modeThird = 3;
	private final int modeFourth = 4;
	// 通话记录: read on the loader thread, published once it is whole
	private volatile List<CallLogEntry> callLogs = new LinkedList<CallLogEntry>();
	private RelativeLayout numberViewClose;
	private RelativeLayout numberViewOpen;
	private RelativeLayout numberEscButton;
	private ImageView imageSmall;
	private ImageView imageBig;

	/**
	 * Message codes for handler, which PhoneHandlerCallback processes; collapseNumberPanel sends
	 * msgHideMoveView.
	 */
	final int msgLoadCallLog = 6;
	final int msgLoadContacts = 5;
	final int msgHideMoveView = 11;
	/**
	 * Instance fields initialize in declaration order when the activity is constructed, so
	 * handlerCallback exists before handler, and handler, clickListener and loginCheckTask are all
	 * ready before onCreate runs.
	 */
	Handler.Callback handlerCallback = new PhoneHandlerCallback(this);
	Handler handler = new Handler(handlerCallback);

	/**
	 * Values of the "register" intent extra. registerVisible shows registerView, and
	 * registerHidden hides it; registerHidden is also the default when the extra is missing. Any
	 * other value leaves the layout's own visibility.
	 */
	private int registerVisible = 2;
	private int registerHidden = 1;
	RelativeLayout registerView;

	// 显示余额窗口
	public RelativeLayout moneyView;
	private RelativeLayout moneyOkButton;
	private RelativeLayout moneyNoButton;
	// 呼叫类型选择窗口
	public RelativeLayout callTypeView;
	private RelativeLayout callTypeNoButton;
	private RelativeLayout callTypeOrdinaryButton;
	private RelativeLayout callTypeFreeButton;
	public TextView callTypeName;

	// 遮罩层
	private LinearLayout maskLayout;

	// 拦截空白处点击事件
	private RelativeLayout noClickView;
	private RelativeLayout noClickView1;

	// 没有充值窗口
	private RelativeLayout noTimeView;
	// 没有充值马上充值按钮
	private RelativeLayout noTimeOkButton;
	// 没有充值返回按钮
	private RelativeLayout noTimeEscButton;

	/**
	 * True while the keypad is expanded; collapseNumberPanel and expandNumberPanel flip it.
	 */
	boolean panelOpen = true;

	// 返回
	private RelativeLayout backButton;

	// 本地电话簿数据: read on the loader thread, published once it is whole
	private volatile LinkedHashMap<String, ContactInfo> contactsMap;
	/**
	 * Sent to callController.handler after every digit appended outside area-code mode.
	 */
	public final int msgUpdateNumber = 50;
	public final int msgPlayTone = 51;
	private AudioManager audioManager;
	/**
	 * Guards both the creation of toneGenerator in onCreate and every startTone call, so a tone
	 * never uses a half-built generator.
	 */
	private Object toneLock = new Object();
	private boolean dtmfToneEnabled;
	private ToneGenerator toneGenerator;
	private ObjectAnimator brightAnimator;
	/**
	 * Must be assigned before the first digit is appended outside area-code mode, because
	 * appendDigit posts to its handler.
	 */
	DialPanel callController;
	// 当前拨号输出条上的数字字符串
	String dialedNumber;
	public String phoneNumber;
	// 根据拨号字符串过滤出来的联系人信息
	private List<ContactInfo> filteredContacts;

	/**
	 * Strips country codes from phone-book and call-log numbers; initPrefixes must run before
	 * stripCountryCode is used.
	 */
	CountryCodeStripper numberFormatter;

	// 归属地缓存，免去读取
	private Map<String, PhoneArea> phoneAreaCache = new HashMap<String, PhoneArea>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_phone);
		RegisterUtil.init();
		// If the app is not registered, the registration screen opens in a new task, pending
		// messages are dropped and the activity finishes. finish() only schedules the close, so
		// the setup below still runs.
		if (!RegisterUtil.isRegistered(this)) {
			Intent i = new Intent(this, AppPNRegiester.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			handler.removeCallbacksAndMessages(null);
			finish();
		}
		// 获取控件
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		contactsTitleText = (TextView) findViewById(R.id.title_contants_text);
		recordTitleText = (TextView) findViewById(R.id.title_record_text);

		recordTab = (RelativeLayout) findViewById(R.id.title_record);
		contactsTab = (RelativeLayout) findViewById(R.id.title_contants);

		recordTab.setOnClickListener(clickListener);
		contactsTab.setOnClickListener(clickListener);
		numberViewTop = (RelativeLayout) findViewById(R.id.number_View_top);
		numberViewBottom = (LinearLayout) findViewById(R.id.number_View_bottom);
		// 数字
		phoneNumberView = (LinearLayout) findViewById(R.id.phone_number_view);

		numberViewClose = (RelativeLayout) findViewById(R.id.number_view_close);
		numberViewOpen = (RelativeLayout) findViewById(R.id.number_view_open);
		numberEscButton = (RelativeLayout) findViewById(R.id.number_esc);
		imageBig = (ImageView) findViewById(R.id.image2_big);
		imageSmall = (ImageView) findViewById(R.id.image2_small);

		numberEscButton.setOnClickListener(clickListener);
		numberViewOpen.setOnClickListener(clickListener);
		numberViewClose.setOnClickListener(clickListener);
		phoneNumberView.setOnClickListener(clickListener);

		moveView = (LinearLayout) findViewById(R.id.move_view);
		key1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		key1.setOnClickListener(clickListener);

		key2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		key2.setOnClickListener(clickListener);

		key3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		key3.setOnClickListener(clickListener);

		key4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		key4.setOnClickListener(clickListener);

		key5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
		key5.setOnClickListener(clickListener);

		key6 = (RelativeLayout) findViewById(R.id.relativeLayout6);
		key6.setOnClickListener(clickListener);

		key7 = (RelativeLayout) findViewById(R.id.relativeLayout7);
		key7.setOnClickListener(clickListener);

		key8 = (RelativeLayout) findViewById(R.id.relativeLayout8);
		key8.setOnClickListener(clickListener);

		key9 = (RelativeLayout) findViewById(R.id.relativeLayout9);
		key9.setOnClickListener(clickListener);

		key0 = (RelativeLayout) findViewById(R.id.relativeLayout0);
		key0.setOnClickListener(clickListener);

		keyStar = (RelativeLayout) findViewById(R.id.relativeLayout10);
		keyStar.setOnClickListener(clickListener);

		keyHash = (RelativeLayout) findViewById(R.id.relativeLayout12);
		keyHash.setOnClickListener(clickListener);

		callNumberText = (TextView) findViewById(R.id.call_number);
		brightView = (ImageView) findViewById(R.id.bright_view);
		callNumberCue = (TextView) findViewById(R.id.call_number_cue);
		darkView = (ImageView) findViewById(R.id.dark_view);

		darkView.setVisibility(View.GONE);
		brightView.setVisibility(View.GONE);
		callNumberCue.setVisibility(View.GONE);
		// 禁用软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(callNumberText.getWindowToken(), 0);

		// 显示余额
		moneyView = (RelativeLayout) findViewById(R.id.phone_money_xml);
		moneyOkButton = (RelativeLayout) findViewById(R.id.phone_money_ok);
		moneyNoButton = (RelativeLayout) findViewById(R.id.phone_money_no);
		moneyOkButton.setOnClickListener(clickListener);
		moneyNoButton.setOnClickListener(clickListener);
		// 选择呼叫类型
		callTypeNoButton = (RelativeLayout) findViewById(R.id.phone_call_type_no);
		callTypeView = (RelativeLayout) findViewById(R.id.phone_call_type_xml);
		callTypeOrdinaryButton = (RelativeLayout) findViewById(R.id.phone_call_type_ordinary);
		callTypeFreeButton = (RelativeLayout) findViewById(R.id.phone_call_type_free);
		callTypeName = (TextView) findViewById(R.id.phone_call_type_name);
		callTypeNoButton.setOnClickListener(clickListener);
		callTypeOrdinaryButton.setOnClickListener(clickListener);
		callTypeFreeButton.setOnClickListener(clickListener);
		// 遮罩层
		maskLayout = (LinearLayout) findViewById(R.id.linearlayout_mask);
		maskLayout.setOnClickListener(clickListener);
		// 拦截点击事件
		noClickView = (RelativeLayout) findViewById(R.id.no_click);
		noClickView1 = (RelativeLayout) findViewById(R.id.no_click1);
		noClickView.setOnClickListener(clickListener);
		noClickView1.setOnClickListener(clickListener);

		noTimeView = (RelativeLayout) findViewById(R.id.phone_no_time_view);
		noTimeOkButton = (RelativeLayout) findViewById(R.id.phone_no_time_ok);
		noTimeEscButton = (RelativeLayout) findViewById(R.id.phone_no_time_esc);
		noTimeView.setOnClickListener(clickListener);
		noTimeEscButton.setOnClickListener(clickListener);
		noTimeOkButton.setOnClickListener(clickListener);

		backButton = (RelativeLayout) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);

		// Prefixes are loaded before the loader thread starts, since loadContacts calls
		// stripCountryCode on every number.
		numberFormatter = new CountryCodeStripper();
		numberFormatter.initPrefixes();

		// Created once and then reused: filterContacts clears and refills this same list on every
		// keystroke.
		if (filteredContacts == null) {
			filteredContacts = new LinkedList<ContactInfo>();
		}
		// 起线程加载电话簿
		new Thread(new ContactsLoader(this)).start();

		synchronized (AppPhoneActivity.class) {
			pagerAdapter = new PhonePagerAdapter(this, getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PhonePageChangeListener(this));
		}

		findViewById(R.id.register_ok).setOnClickListener(clickListener);
		findViewById(R.id.register_ok_title).setOnClickListener(clickListener);
		registerView = (RelativeLayout) findViewById(R.id.register_view);
		registerView.setOnClickListener(clickListener);
		// A missing extra falls back to registerHidden, so the register view is hidden by default.
		int register = getIntent().getIntExtra("register", registerHidden);
		if (register == registerHidden)
			registerView.setVisibility(View.GONE);
		if (register == registerVisible)
			registerView.setVisibility(View.VISIBLE);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The system "tone when dialing" setting is read once here; when the setting is absent it
		// counts as on (default 1).
		dtmfToneEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		synchronized (toneLock) {
			if (toneGenerator == null) {
				try {
					// Tones play on the music stream at volume 50, and the hardware volume keys
					// are pointed at that stream. If construction throws, toneGenerator stays null
					// and playDtmfTone stays silent.
					toneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC, 50);
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (Exception e) {
					e.printStackTrace();
					toneGenerator = null;
				}

			}
		}
		// Long presses on the erase button and on 0 get their own handlers, on top of the click
		// listener already set.
		numberEscButton.setOnLongClickListener(new EscLongClickListener(this));
		key0.setOnLongClickListener(new Key0LongClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time the session.
		MobclickAgent.onResume(this);
		// The login check is posted only when login info exists; it runs after onResume returns.
		if (AppConfig.getLoginInfo() != null)
			handler.post(loginCheckTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	Runnable loginCheckTask = new LoginCheckTask(this);

	/**
	 * 切换到不同tab
	 */
	protected void switchTab(int type) {
		// Type 1 highlights the call-record title, shows the number bar and selects page 0. Type 2
		// highlights contacts, hides the number bar and selects page 1. Other values change
		// nothing.
		switch (type) {
		case 1:
			recordTitleText.setTextColor(getResources().getColor(
					R.color.login_window_title));
			contactsTitleText.setTextColor(getResources().getColor(
					R.color.commnent_time_item));
			phoneNumberView.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
			break;
		case 2:
			contactsTitleText.setTextColor(getResources().getColor(
					R.color.login_window_title));
			recordTitleText.setTextColor(getResources().getColor(
					R.color.commnent_time_item));
			phoneNumberView.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(1);
			break;
		}

	}

	View.OnClickListener clickListener = new PhoneClickListener(this);

	/**
	 * Reads every phone-number row from the contacts provider into a new map keyed by display
	 * name, then assigns it to contactsMap in one step. It runs on whatever thread calls it: the
	 * loader thread, or the caller of getContactsMap.
	 */
	public void loadContacts() {
		ContentResolver resolver = getContentResolver();
		Cursor contactsCursor = null;
		try {
			contactsCursor = resolver.query(Phone.CONTENT_URI, new String[] {
					Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
					Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID,
					Phone.PHOTO_ID, Contacts.LOOKUP_KEY }, null, null, null);
			// With no cursor, contactsMap keeps its previous value, which is null if no earlier
			// load finished.
			if (contactsCursor == null)
				return;
			LinkedHashMap<String, ContactInfo> map = new LinkedHashMap<String, ContactInfo>();
			contactsCursor.moveToFirst();
			for (int i = 0; i < contactsCursor.getCount(); i++) {
				contactsCursor.moveToPosition(i);
				String name = contactsCursor.getString(1);
				String number = contactsCursor.getString(2);
				Long photoId = contactsCursor.getLong(5);
				String lookupKey = contactsCursor.getString(6);
				// Country codes are removed before storing, so call-log numbers and contact
				// numbers compare in the same form; a null number stays null.
				number = number != null ? numberFormatter.stripCountryCode(number) : null;
				// Rows are grouped by display name. For example, two rows named "A" with numbers
				// 111 and 222 give one ContactInfo with numbers {111, 222}. The LinkedHashSet
				// drops a repeat of the same stripped number and keeps first-seen order.
				if (map.containsKey(name)) {
					map.get(name).getNumbers().add(number);
					continue;
				}
				ContactInfo cInfo = new ContactInfo();
				cInfo.setName(name);
				String pinyin = PinyinUtil.toPinyin(name);
				// The initial is the first character of the pinyin; an empty pinyin leaves the
				// initial unset.
				if (!"".equals(pinyin)) {
					String bigPinyin = pinyin.substring(0, 1);
					cInfo.setInitial(bigPinyin);
				}
				Set<String> numbers = new LinkedHashSet<String>();
				numbers.add(number);
				cInfo.setNumbers(numbers);
				cInfo.setPhotoId(photoId);
				cInfo.setLookupKey(lookupKey);
				cInfo.setPinyin(PinyinUtil.toPinyin(name));
				map.put(name, cInfo);
			}
			contactsMap = map;
		} finally {
			if (contactsCursor != null)
				contactsCursor.close();
		}

	}

	/**
	 * 折叠拨号面板
	 */
	public void collapseNumberPanel() {
		// Slides moveView down from Y 0 to 264 dp over 500 ms. msgHideMoveView is posted after 300
		// ms, before the slide finishes.
		panelOpen = false;
		imageSmall.setVisibility(View.VISIBLE);
		imageBig.setVisibility(View.INVISIBLE);
		numberEscButton.setVisibility(View.INVISIBLE);
		numberViewClose.setVisibility(View.INVISIBLE);
		PropertyValuesHolder slide = PropertyValuesHolder.ofFloat("Y", 0,
				DensityUtil.dpToPx(this, 264));
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(moveView, slide);
		animator.setDuration(500);
		animator.start();
		handler.sendEmptyMessageDelayed(msgHideMoveView, 300);
	}

	/**
	 * 展开拨号面板
	 */
	protected void expandNumberPanel() {
		// Views are made visible before the 300 ms slide from 264 dp back to 0, so the panel is
		// drawn while it moves up.
		panelOpen = true;
		numberEscButton.setVisibility(View.VISIBLE);
		numberViewClose.setVisibility(View.VISIBLE);
		imageSmall.setVisibility(View.INVISIBLE);
		imageBig.setVisibility(View.VISIBLE);
		numberViewTop.setVisibility(View.VISIBLE);
		numberViewBottom.setVisibility(View.VISIBLE);
		moveView.setVisibility(View.VISIBLE);
		PropertyValuesHolder slide = PropertyValuesHolder.ofFloat("Y",
				DensityUtil.dpToPx(this, 264), 0);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(moveView, slide);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Returns the cue line to its idle state: hidden, default text, grey colour, size 20, and
	 * areaCodeMode off. It also hides the blink and dark overlays.
	 */
	protected void resetCallCue() {
		brightView.setVisibility(View.GONE);
		brightView.clearAnimation();
		callNumberCue.setVisibility(View.GONE);
		areaCodeMode = false;
		callNumberCue.setText(getResources().getString(R.string.phone_cue));
		callNumberCue.setTextColor(getResources().getColor(
				R.color.commnent_time_item));
		callNumberCue.setTextSize(20f);
		darkView.setVisibility(View.GONE);
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads the call log newest first, strips each number's country code and looks up its area. It
	 * assigns the finished list to callLogs and then sends message 1 to handler. When the query
	 * returns no cursor, it returns early and sends no message.
	 */
	public void loadCallLog() {
		ContentResolver resolver = getContentResolver();
		Cursor callLogCursor = null;
		// size starts at 1 and is incremented before each row, so the break at 200 fires on the
		// 199th row. At most 199 rows are read, and rows skipped for a null number still count.
		int size = 1;
		try {
			callLogCursor = resolver.query(CallLog.Calls.CONTENT_URI, null,
					null, null, "date desc");
			if (callLogCursor == null)
				return;
			// A new list is filled and assigned rather than clearing the old one, so anyone holding
			// the previous list keeps that earlier snapshot.
			List<CallLogEntry> logs = new LinkedList<CallLogEntry>();
			while (callLogCursor.moveToNext()) {
				size++;
				CallLogEntry entry = new CallLogEntry();
				entry.setName(callLogCursor.getString(callLogCursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME)));
				String number = callLogCursor.getString(callLogCursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				if (number == null)
					continue;
				number = number != null ? numberFormatter.stripCountryCode(number) : null;
				entry.setNumber(number);
				entry.setType(callLogCursor.getInt(callLogCursor
						.getColumnIndex(CallLog.Calls.TYPE)));
				entry.setDate(DensityUtil.formatTime(callLogCursor.getLong(callLogCursor
						.getColumnIndex(CallLog.Calls.DATE))));
				entry.setIsNew(callLogCursor.getInt(callLogCursor
						.getColumnIndex(CallLog.Calls.NEW)));
				entry.setDuration(callLogCursor.getLong(callLogCursor
						.getColumnIndex(CallLog.Calls.DURATION)));
				// Area lookups go through phoneAreaCache, so many calls from numbers with the same
				// prefix cost one lookup.
				entry.setArea(lookupPhoneArea(number));
				logs.add(entry);
				if (size == 200)
					break;
			}
			callLogs = logs;
		} finally {
			if (callLogCursor != null)
				callLogCursor.close();
		}
		handler.sendEmptyMessage(1);

	}

	/**
	 * Returns "province city" for a number that PhoneUtil accepts, or the phone_no_from text when
	 * the number is rejected or its area is unknown.
	 */
	private String lookupPhoneArea(String numberWithoutSpace) {
		String cachedArea = getResources().getString(R.string.phone_no_from);
		if (PhoneUtil.isPhoneNumber(numberWithoutSpace)) {
			// The cache key is the first seven digits, so numbers sharing that prefix share one
			// lookup; for example "13812345678" is stored under "1381234". This relies on
			// isPhoneNumber having accepted the number first.
			String prefix = numberWithoutSpace.substring(0, 7);
			if (phoneAreaCache.containsKey(prefix)) {
				PhoneArea areaInfo = phoneAreaCache.get(prefix);
				if (areaInfo != null)
					cachedArea = areaInfo.getProvince() + " " + areaInfo.getCity();
			} else {
				PhoneArea area = PhoneAreaUtil.findArea(numberWithoutSpace);
				// A null result is cached too, so a prefix with no known area is not looked up
				// again and keeps giving the default text.
				phoneAreaCache.put(prefix, area);
				cachedArea = (area != null ? area.getProvince() + " " + area.getCity() : cachedArea);
			}
		}
		return cachedArea;
	}

	/**
	 * Returns the snapshot current at call time; a later loadCallLog replaces the field, not this
	 * list.
	 */
	public List<CallLogEntry> getCallLogs() {
		return callLogs;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleState = false;
		// Back is consumed and leaves through exitToMain; every other key returns false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitToMain();
			handleState = true;
		}
		return handleState;
	}

	/**
	 * Pending handler messages are dropped before finishing, so queued work does not touch a
	 * closing activity. The slide-out transition is used only when the "fromMain" extra is true.
	 */
	void exitToMain() {
		handler.removeCallbacksAndMessages(null);
		finish();
		if (getIntent().getBooleanExtra("fromMain", false))
			overridePendingTransition(R.anim.out1, R.anim.out2);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 异步加载电话簿
	 */
	final void loadContactsAsync() {
		// Each call starts a separate thread; whichever load finishes last sets contactsMap.
		new Thread(new ContactsLoader(this)).start();
	}

	/**
	 * 返回通讯录数据
	 */
	public Map<String, ContactInfo> getContactsMap() {
		// If no load has finished, the phone book is read synchronously on the calling thread. The
		// result can still be null when the provider returns no cursor.
		if (contactsMap == null)
			loadContacts();
		return contactsMap;
	}

	/**
	 * 呼叫号码
	 */
	final void callNumber() {
		// When getRealPhone returns an empty string, the raw phoneNumber is stored; otherwise its
		// result is stored.
		String name = PhoneAreaUtil.getRealPhone(this, phoneNumber);
		AppConfig.setCallNumber("".equals(name) ? phoneNumber : name);
	}

	/**
	 * 向数据响应模块发送数据，以修改主控制的数字显示
	 */
	public void appendDigit(String digit) {
		// In area-code mode, digits go into the cue line instead of the number. The first digit
		// replaces the literal placeholder "区号", and further digits are appended until the text is
		// four characters long.
		if (areaCodeMode) {// 输入区号
			String cueText = (String) callNumberCue.getText();
			if ("区号".equals(cueText)) {
				callNumberCue.setTextSize(25f);
				callNumberCue.setTextColor(getResources().getColor(
						R.color.default_font_color));
				callNumberCue.setText(digit);
			} else {
				if (cueText.length() == 4)
					return;
				callNumberCue.setTextSize(25f);
				callNumberCue.setTextColor(getResources().getColor(
						R.color.default_font_color));
				callNumberCue.setText(cueText + digit);
			}
		} else {
			// Outside area-code mode, the digit extends the visible number, and contacts are
			// refiltered with the new string. dialedNumber is updated before DialPanel is told, so
			// its handler reads the new value.
			String number = (String) callNumberText.getText();
			callNumberText.setText(number + digit);
			filterContacts(number + digit);
			dialedNumber = number + digit;
			callController.handler.sendEmptyMessage(msgUpdateNumber);
		}
		// The tone plays even when a fifth area-code digit is ignored, since that branch returns
		// before this point only when the length is exactly 4. Digits 0 to 9 parse to tone codes 0
		// to 9. Any other non-numeric text throws NumberFormatException, which is swallowed, so no
		// tone plays.
		if (digit.equals("#"))
			playDtmfTone(35);
		else if (digit.equals("*"))
			playDtmfTone(42);
		else {
			try {
				playDtmfTone(Integer.parseInt(digit));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 播放拨号音
	 */
	void playDtmfTone(int dtmfCode) {
		if (!dtmfToneEnabled)
			return;
		// Tones are skipped in silent and vibrate ringer modes as well as when the system setting
		// is off.
		int ringerMode = audioManager.getRingerMode();
		if ((ringerMode != AudioManager.RINGER_MODE_SILENT)
				&& (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
			synchronized (toneLock) {
				if (toneGenerator != null)
					toneGenerator.startTone(dtmfCode, TONE_DURATION_MS);
			}
		}
	}

	/**
	 * 显示输入到副窗口的文字
	 */
	public void showCallNumber(String number) {
		// Puts number in the output bar, shows the cue, dark and blink overlays, and switches
		// appendDigit into area-code mode.
		callNumberText.setText(number);
		brightView.setVisibility(View.VISIBLE);
		callNumberCue.setVisibility(View.VISIBLE);
		darkView.setVisibility(View.VISIBLE);
		startBlinkAnimation();
		areaCodeMode = true;
	}

	/**
	 * 根据拨号字符串过滤联系人，既包含当前输入字符串即可
	 */
	final void filterContacts(String numberToMatch) {
		// Empties the list before the null check, so without a phone book the filter result is
		// empty rather than stale.
		filteredContacts.clear();
		// No phone book (not read yet, or no permission to read it) matches nothing.
		if (contactsMap == null)
			return;
		// A contact matches when any of its numbers, with spaces removed, contains the typed
		// string; a null number matches nothing. For example, "138 1234 5678" matches "1234". The
		// break adds each contact at most once.
		for (ContactInfo contactInfo : contactsMap.values()) {
			for (String contactNumber : contactInfo.getNumbers()) {
				if (contactNumber != null && contactNumber.replaceAll(" ", "").indexOf(numberToMatch) > -1) {
					filteredContacts.add(contactInfo);
					break;
				}
			}
		}
	}

	private void startBlinkAnimation() {
		// Alpha goes 1 to 0 to 1 every 2 seconds and repeats until cancelled.
		PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", 1,
				0, 1);
		brightAnimator = ObjectAnimator.ofPropertyValuesHolder(brightView,
				fade);
		brightAnimator.setDuration(2000);
		brightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		brightAnimator.start();
	}

	/**
	 * 获取当前拨号输出条上的字符串
	 */
	public String getDialedNumber() {
		return dialedNumber;
	}

	/**
	 * Returns the same list object that filterContacts refills, so holders see each new result.
	 */
	public List<ContactInfo> getFilteredContacts() {
		return filteredContacts;
	}

	/**
	 * Drops the list reference; getFilteredContacts returns null afterwards.
	 */
	public void clearFilter() {
		filteredContacts = null;
	}

}
