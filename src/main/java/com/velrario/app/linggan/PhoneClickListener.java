/*
 * Sends every dialer tap through one handler in a fixed order: first the popup buttons shared with
 * the contact page via onPopupClick, then the twelve keypad cells, then the other controls. The
 * call bar stores activity.phoneNumber before the call-type popup appears, and the popup buttons
 * later dial that stored number. The two steps must therefore happen in that order. closePopups
 * hides every popup layer and the mask together.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velrario.app.linggan.util.AccountUtil;

/**
 * The dialer's taps: tabs, keys, delete, keypad open/close, the call bar and its popups (call type,
 * talk time left, no talk time), the registered notice and back.
 */
class PhoneClickListener implements View.OnClickListener {
	/**
	 * Runs in step with KEY_IDS: the ten digit cells come first with 0 tenth, then * and #. Both
	 * must keep the same order and length.
	 */
	private static final String KEYS = "1234567890*#";
	private static final int[] KEY_IDS = { R.id.relativeLayout1, R.id.relativeLayout2, R.id.relativeLayout3,
			R.id.relativeLayout4, R.id.relativeLayout5, R.id.relativeLayout6, R.id.relativeLayout7,
			R.id.relativeLayout8, R.id.relativeLayout9, R.id.relativeLayout0, R.id.relativeLayout10,
			R.id.relativeLayout12 };
	private final AppPhoneActivity activity;

	PhoneClickListener(AppPhoneActivity activity) {
		this.activity = activity;
	}

	private void show(int id, boolean visible) {
		activity.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void closePopups() {
		closePopups(activity);
	}

	/**
	 * Static so the contact page can share it. Each id must exist in that activity's layout,
	 * because setVisibility is called on the lookup result unchecked.
	 */
	static void closePopups(Activity activity) {
		for (int id : new int[] { R.id.phone_call_type_xml, R.id.phone_money_xml, R.id.phone_no_time_view,
				R.id.linearlayout_mask })
			activity.findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * The popups the dialer and the contact page share: an ordinary call, the recharge, closing;
	 * false for any other view.
	 */
	static boolean onPopupClick(Activity activity, int id, String number) {
		switch (id) {
		case R.id.phone_call_type_ordinary:
			closePopups(activity);
			// ACTION_CALL places the call at once rather than opening a dialer. The number is
			// whatever the caller passes, and for the dialer that is the one the call bar stored.
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(call);
			return true;
		case R.id.phone_no_time_ok:
			closePopups(activity);
			// Opens the pay page by class name so talk time can be bought.
			activity.startActivity(new Intent().setClassName(activity, "com.velrario.app.linggan.AppPayActivity"));
			return true;
		// Cancel buttons and taps on the no-time view or the mask only dismiss.
		case R.id.phone_money_no:
		case R.id.phone_call_type_no:
		case R.id.phone_no_time_esc:
		case R.id.phone_no_time_view:
		case R.id.linearlayout_mask:
			closePopups(activity);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Popup ids are tried first, so they never fall through to the keypad loop or the switch
		// below.
		if (onPopupClick(activity, id, activity.phoneNumber))
			return;
		for (int i = 0; i < KEY_IDS.length; i++) {
			if (id == KEY_IDS[i]) {
				// Example: relativeLayout0 is index 9 and appends "0", and relativeLayout10 is
				// index 10 and appends "*".
				activity.appendDigit(String.valueOf(KEYS.charAt(i)));
				return;
			}
		}
		switch (id) {
		case R.id.title_record:
			// Tabs are numbered from 1 here. The page listener adds 1 to the pager position to
			// match.
			activity.switchTab(1);
			break;
		case R.id.title_contants:
			activity.switchTab(2);
			break;
		case R.id.number_esc:
			deleteDigit();
			break;
		case R.id.number_view_close:
			activity.collapseNumberPanel();
			break;
		case R.id.number_view_open:
			activity.expandNumberPanel();
			break;
		case R.id.phone_number_view:
			onCallBar();
			break;
		case R.id.phone_call_type_free:
			closePopups();
			// A free call needs talk time left on the account; none is ever granted for free.
			if (AccountUtil.getMinutes(activity) > 0) {
				// Shows the balance popup with the mask behind it. Its OK button goes through
				// phone_money_ok to callNumber.
				activity.moneyView.setVisibility(View.VISIBLE);
				show(R.id.linearlayout_mask, true);
			} else {
				show(R.id.phone_no_time_view, true);
				show(R.id.linearlayout_mask, true);
			}
			break;
		case R.id.phone_money_ok:
			closePopups();
			activity.callNumber();
			break;
		case R.id.register_ok:
		// A tap on the notice, its title or its button closes it.
		case R.id.register_ok_title:
		case R.id.register_view:
			activity.registerView.setVisibility(View.GONE);
			break;
		case R.id.back:
			activity.exitToMain();
			break;
		}
	}

	private void deleteDigit() {
		// In area-code mode the cue line is edited instead of the number. One character is
		// removed, and once a single character or the placeholder text remains, the cue is reset.
		if (activity.areaCodeMode) {
			String cue = activity.callNumberCue.getText().toString();
			if (cue.length() > 1 && !cue.equals(activity.getString(R.string.phone_cue)))
				activity.callNumberCue.setText(cue.substring(0, cue.length() - 1));
			else
				activity.resetCallCue();
			return;
		}
		String number = activity.callNumberText.getText().toString();
		if (number.length() == 0)
			return;
		number = number.substring(0, number.length() - 1);
		activity.callNumberText.setText(number);
		// The shortened number, for example "138" from "1380", is also used to filter contacts, is
		// stored as dialedNumber and triggers a refresh of the dial page.
		activity.filterContacts(number);
		activity.dialedNumber = number;
		activity.callController.refresh();
	}

	/**
	 * The call bar: a local fixed-line number (7 or 8 digits, no leading 0 or 1) first asks for its
	 * area code; then the call-type popup opens for the number.
	 */
	private void onCallBar() {
		String number = activity.callNumberText.getText().toString();
		if (TextUtils.isEmpty(number))
			return;
		if (activity.areaCodeMode) {
			String cue = activity.callNumberCue.getText().toString();
			// The area code must be 3 or 4 digits, with a 0 added if missing. For example, cue
			// "755" with "1234567" gives "07551234567", while cue "10" fails the match and nothing
			// happens.
			if (!cue.matches("\\d{3,4}"))
				return;
			number = (cue.startsWith("0") ? cue : "0" + cue) + number;
		} else if (number.matches("[2-9]\\d{6,7}")) {
			activity.showCallNumber(number);
			return;
		}
		// This is the number onPopupClick later dials.
		activity.phoneNumber = number;
		activity.callTypeName.setText(number);
		activity.callTypeView.setVisibility(View.VISIBLE);
		show(R.id.linearlayout_mask, true);
	}
}
