/*
 * Shows the call history and phone numbers of one contact in a two-tab ViewPager, where the
 * contact's display name arrives as the "name" intent extra. onCreate binds every view to one
 * shared click listener. It then fills callLogs from the call log and contactNumbers from the
 * contacts provider before the pager adapter is created, so the data is in place for the public
 * getters. Each number passes through CountryCodeStripper and gets a region label from
 * PhoneAreaUtil. The handler, the background PhoneUserWorker and dialPhone all work on this
 * activity's fields, and both finishWithAnimation and onDestroy clear the handler's queue.
 */
package com.velrario.app.linggan;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.model.CallLogEntry;
import com.velrario.app.linggan.model.PhoneArea;
import com.velrario.app.linggan.util.DensityUtil;
import com.velrario.app.linggan.util.CountryCodeStripper;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class AppPhoneUserActivity extends FragmentActivity {

	RelativeLayout phoneNoTimeLayout;

	public RelativeLayout phoneMoneyXmlLayout;
	public RelativeLayout phoneCallTypeXmlLayout;

	private RelativeLayout phoneNoTimeOkLayout;
	private RelativeLayout phoneNoTimeEscLayout;
	private RelativeLayout backLayout;
	public TextView phoneCallTypeNameView;
	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout noClickLayout;
	private RelativeLayout noClick1Layout;
	private TextView tab1NameView;
	private TextView tab2NameView;
	private TextView userNameView;

	private RelativeLayout phoneMoneyOkLayout;
	private RelativeLayout phoneMoneyNoLayout;
	private RelativeLayout phoneCallTypeNoLayout;
	private RelativeLayout phoneCallTypeOrdinaryLayout;
	private RelativeLayout phoneCallTypeFreeLayout;

	private LinearLayout maskLayout;

	private ViewPager viewPager;

	private FragmentPagerAdapter pagerAdapter;
	/**
	 * The number dialPhone dials; nothing in this class assigns it, so it has to be set before
	 * dialPhone runs.
	 */
	public String phoneNumber;
	/**
	 * Tab numbers for selectTab are 1-based; onCreate opens pageTwo, which selectTab maps to pager
	 * index 1.
	 */
	private final int pageTwo = 2;
	private final int pageThree = 3;
	private final int pageFour = 4;
	final int pageFive = 5;

	/**
	 * Created and given its prefixes in onCreate before either load method runs, because both
	 * strip numbers through it.
	 */
	CountryCodeStripper numberFormatter;

	private String userName;
	private List<CallLogEntry> callLogs;
	/**
	 * Each entry is a two-element array: the stripped number (possibly null) and its region label.
	 */
	private List<String[]> contactNumbers;

	/**
	 * Field initialisers run in textual order before onCreate, so this callback exists when the
	 * Handler below is built from it; clickListener further down is likewise ready before onCreate
	 * uses it.
	 */
	Handler.Callback messageCallback = new PhoneUserHandlerCallback(this);

	Handler handler = new Handler(messageCallback);

	@Override
	protected void onCreate(Bundle savedInstanceStateBundle) {
		super.onCreate(savedInstanceStateBundle);
		// requestWindowFeature must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.app_phone_user);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		tab1Layout = (RelativeLayout) this.findViewById(R.id.tab1);
		tab2Layout = (RelativeLayout) this.findViewById(R.id.tab2);
		tab1NameView = (TextView) this.findViewById(R.id.tab1_name);
		tab2NameView = (TextView) this.findViewById(R.id.tab2_name);
		tab1Layout.setOnClickListener(clickListener);
		tab2Layout.setOnClickListener(clickListener);

		userNameView = (TextView) this.findViewById(R.id.name_for_user);
		backLayout = (RelativeLayout) this.findViewById(R.id.back);
		backLayout.setOnClickListener(clickListener);

		phoneMoneyXmlLayout = (RelativeLayout) this
				.findViewById(R.id.phone_money_xml);
		phoneMoneyOkLayout = (RelativeLayout) this
				.findViewById(R.id.phone_money_ok);
		phoneMoneyNoLayout = (RelativeLayout) this
				.findViewById(R.id.phone_money_no);

		phoneMoneyOkLayout.setOnClickListener(clickListener);
		phoneMoneyNoLayout.setOnClickListener(clickListener);

		phoneCallTypeNoLayout = (RelativeLayout) this
				.findViewById(R.id.phone_call_type_no);
		phoneCallTypeXmlLayout = (RelativeLayout) this
				.findViewById(R.id.phone_call_type_xml);
		phoneCallTypeOrdinaryLayout = (RelativeLayout) this
				.findViewById(R.id.phone_call_type_ordinary);
		phoneCallTypeFreeLayout = (RelativeLayout) this
				.findViewById(R.id.phone_call_type_free);
		phoneCallTypeNameView = (TextView) this
				.findViewById(R.id.phone_call_type_name);

		phoneCallTypeNoLayout.setOnClickListener(clickListener);
		phoneCallTypeOrdinaryLayout.setOnClickListener(clickListener);
		phoneCallTypeFreeLayout.setOnClickListener(clickListener);

		maskLayout = (LinearLayout) this.findViewById(R.id.linearlayout_mask);
		noClickLayout = (RelativeLayout) this.findViewById(R.id.no_click);
		noClick1Layout = (RelativeLayout) this.findViewById(R.id.no_click1);
		noClickLayout.setOnClickListener(clickListener);
		noClick1Layout.setOnClickListener(clickListener);

		maskLayout.setOnClickListener(clickListener);

		numberFormatter = new CountryCodeStripper();
		// initPrefixes must run before loadCallLogs and loadContactNumbers below, both of which
		// call stripCountryCode.
		numberFormatter.initPrefixes();

		phoneNoTimeLayout = (RelativeLayout) this
				.findViewById(R.id.phone_no_time_view);
		phoneNoTimeOkLayout = (RelativeLayout) this
				.findViewById(R.id.phone_no_time_ok);
		phoneNoTimeEscLayout = (RelativeLayout) this
				.findViewById(R.id.phone_no_time_esc);

		phoneNoTimeLayout.setOnClickListener(clickListener);
		phoneNoTimeEscLayout.setOnClickListener(clickListener);
		phoneNoTimeOkLayout.setOnClickListener(clickListener);

		// The same name is the query key for both lookups, matched exactly against the call log's
		// cached name and the contact display name.
		userName = getIntent().getStringExtra("name");
		userNameView.setText(userName);

		// initialize datas
		loadCallLogs(userName);
		// Both lists are filled synchronously on the main thread, so they are set before the pager
		// adapter is attached.
		loadContactNumbers(userName);

		// The adapter and the page-change listener are installed while holding the
		// AppPhoneActivity class lock.
		synchronized (AppPhoneActivity.class) {
			pagerAdapter = new PhoneUserPagerAdapter(this, this.getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PhoneUserPageChangeListener(this));
		}

		// Opens the second tab and colours its title as the selected one.
		selectTab(pageTwo);
	}

	/**
	 * Colours the chosen tab title with login_window_title and the other with zan_color, then
	 * turns the 1-based tab number into a pager index, so 2 becomes 1; any number other than 1 or
	 * 2 does nothing.
	 */
	protected void selectTab(int tabId) {
		switch (tabId) {
		case 1:
			tab1NameView.setTextColor(this.getResources().getColor(
					R.color.login_window_title));
			tab2NameView.setTextColor(this.getResources().getColor(
					R.color.zan_color));
			viewPager.setCurrentItem(tabId - 1);
			break;

		case 2:
			tab1NameView.setTextColor(this.getResources().getColor(
					R.color.zan_color));
			tab2NameView.setTextColor(this.getResources().getColor(
					R.color.login_window_title));
			viewPager.setCurrentItem(tabId - 1);
			break;
		}
	}

	/**
	 * Adds every phone row whose display name equals contactName, in provider order. The list is
	 * created first, so it is empty rather than null when the query returns null or fails. Any
	 * exception ends the loop, keeps the rows read so far and is swallowed.
	 */
	private void loadContactNumbers(String contactName) {
		contactNumbers = new LinkedList<String[]>();

		ContentResolver contentResolver = this.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(
					CommonDataKinds.Phone.CONTENT_URI,
					new String[] { Data._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
							Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID,
							Phone.PHOTO_ID, Phone.LOOKUP_KEY },
					Phone.DISPLAY_NAME + "=?",
					new String[] { String.valueOf(contactName) }, null);
			if (cursor == null) {
				return;
			}
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Column 2 is Phone.NUMBER in the projection above; reordering the projection
				// changes what this index reads.
				String number = cursor.getString(2);
				if (number != null) {
					number = numberFormatter.stripCountryCode(number);
				}

				// A null number is stored as null but still gets a location lookup.
				String[] info = { number, getPhoneLocation(number) };
				contactNumbers.add(info);
			}
		} catch (Exception e) {
			// nothing to do
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds callLogs from call log rows whose cached name equals contactName, in the provider's
	 * default sort order. callLogs is assigned only after a non-null cursor, so a null query
	 * result leaves it null for getCallLogs. Exceptions are not caught here; the finally block
	 * still closes the cursor.
	 */
	private void loadCallLogs(String contactName) {
		ContentResolver contentResolver = this.getContentResolver();
		// 根据名字查询
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null,
					CallLog.Calls.CACHED_NAME + "=?",
					new String[] { String.valueOf(contactName) },
					CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cursor == null) {
				return;
			}
			callLogs = new LinkedList<CallLogEntry>();
			// count starts at 1 and is raised before each row, so it reaches 200 on the 199th row
			// and the loop stops after adding 199 entries.
			int count = 1;
			while (cursor.moveToNext()) {
				count++;
				CallLogEntry entry = new CallLogEntry();

				entry.setName(cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME)));

				String number = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				if (number != null) {
					number = numberFormatter.stripCountryCode(number);
				}
				entry.setNumber(number);
				entry.setType(cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls.TYPE)));
				// The date is stored as text formatted by DensityUtil.formatTime, not as raw
				// milliseconds.
				entry.setDate(DensityUtil.formatTime(cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DATE))));
				entry.setIsNew(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.NEW)));
				entry.setDuration(cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DURATION)));
				entry.setArea(getPhoneLocation(number));
				callLogs.add(entry);
				if (count == 200) {
					break;
				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Starts from the phone_no_from string resource and replaces it with province and city joined
	 * by one space when PhoneAreaUtil finds an area for the number.
	 */
	private String getPhoneLocation(String num) {
		// update location
		String address = this.getResources().getString(
				R.string.phone_no_from);
		PhoneArea area = PhoneAreaUtil.findArea(num);
		if (area != null) {
			address = area.getProvince() + " " + area.getCity();
		}
		return address;
	}

	public List<CallLogEntry> getCallLogs() {
		return callLogs;
	}

	public List<String[]> getContactNumbers() {
		return contactNumbers;
	}

	public String getUserName() {
		return userName;
	}

	View.OnClickListener clickListener = new PhoneUserClickListener(this);

	/**
	 * Drops queued handler messages and callbacks first, so nothing still queued runs after the
	 * finish request; the transition override is applied right after finish().
	 */
	public void finishWithAnimation() {
		handler.removeCallbacksAndMessages(null);
		finish();
		overridePendingTransition(R.anim.out1, R.anim.out2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Switches on the event's key code, not the keyCode parameter; only Back is consumed, and
		// other keys return false without calling super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			return true;
		}
		return false;
	}

	/**
	 * Each call starts PhoneUserWorker on a new thread that this activity neither keeps nor stops.
	 */
	final void startWorker() {
		Thread thread = new Thread(new PhoneUserWorker(this));
		thread.start();
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Empty and without a super call, so this activity writes nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the queue here too, which covers a destruction that did not go through
		// finishWithAnimation.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Asks PhoneAreaUtil for a real number for phoneNumber; an empty string means there is none,
	 * and phoneNumber is dialled as it is.
	 */
	final void dialPhone() {
		String realPhone = PhoneAreaUtil.getRealPhone(this, phoneNumber);
		String phoneNo = "".equals(realPhone) ? phoneNumber : realPhone;
		AppConfig.dial(phoneNo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to MobclickAgent in matching pairs for session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
