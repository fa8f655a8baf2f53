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
	private static final String KEYS = "1234567890*#";
	private static final int[] KEY_IDS = { R.id.relativeLayout1, R.id.relativeLayout2, R.id.relativeLayout3,
			R.id.relativeLayout4, R.id.relativeLayout5, R.id.relativeLayout6, R.id.relativeLayout7,
			R.id.relativeLayout8, R.id.relativeLayout9, R.id.relativeLayout0, R.id.relativeLayout10,
			R.id.relativeLayout12 };
	private final AppPhoneActivity a;

	PhoneClickListener(AppPhoneActivity activity) {
		this.a = activity;
	}

	private void show(int id, boolean visible) {
		a.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void closePopups() {
		closePopups(a);
	}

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
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(call);
			return true;
		case R.id.phone_no_time_ok:
			closePopups(activity);
			activity.startActivity(new Intent().setClassName(activity, "com.velrario.app.linggan.AppPayActivity"));
			return true;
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
		if (onPopupClick(a, id, a.phoneNumber))
			return;
		for (int i = 0; i < KEY_IDS.length; i++) {
			if (id == KEY_IDS[i]) {
				a.appendDigit(String.valueOf(KEYS.charAt(i)));
				return;
			}
		}
		switch (id) {
		case R.id.title_record:
			a.switchTab(1);
			break;
		case R.id.title_contants:
			a.switchTab(2);
			break;
		case R.id.number_esc:
			deleteDigit();
			break;
		case R.id.number_view_close:
			a.collapseNumberPanel();
			break;
		case R.id.number_view_open:
			a.expandNumberPanel();
			break;
		case R.id.phone_number_view:
			onCallBar();
			break;
		case R.id.phone_call_type_free:
			closePopups();
			// A free call needs talk time left on the account; none is ever granted for free.
			if (AccountUtil.getMinutes(a) > 0) {
				a.moneyView.setVisibility(View.VISIBLE);
				show(R.id.linearlayout_mask, true);
			} else {
				show(R.id.phone_no_time_view, true);
				show(R.id.linearlayout_mask, true);
			}
			break;
		case R.id.phone_money_ok:
			closePopups();
			a.callNumber();
			break;
		case R.id.register_ok:
		case R.id.register_ok_title:
		case R.id.register_view:
			a.registerView.setVisibility(View.GONE);
			break;
		case R.id.back:
			a.exitToMain();
			break;
		}
	}

	private void deleteDigit() {
		if (a.areaCodeMode) {
			String cue = a.callNumberCue.getText().toString();
			if (cue.length() > 1 && !cue.equals(a.getString(R.string.phone_cue)))
				a.callNumberCue.setText(cue.substring(0, cue.length() - 1));
			else
				a.resetCallCue();
			return;
		}
		String number = a.callNumberText.getText().toString();
		if (number.length() == 0)
			return;
		number = number.substring(0, number.length() - 1);
		a.callNumberText.setText(number);
		a.filterContacts(number);
		a.dialedNumber = number;
		a.callController.refresh();
	}

	/**
	 * The call bar: a local fixed-line number (7 or 8 digits, no leading 0 or 1) first asks for its
	 * area code; then the call-type popup opens for the number.
	 */
	private void onCallBar() {
		String number = a.callNumberText.getText().toString();
		if (TextUtils.isEmpty(number))
			return;
		if (a.areaCodeMode) {
			String cue = a.callNumberCue.getText().toString();
			if (!cue.matches("\\d{3,4}"))
				return;
			number = (cue.startsWith("0") ? cue : "0" + cue) + number;
		} else if (number.matches("[2-9]\\d{6,7}")) {
			a.showCallNumber(number);
			return;
		}
		a.phoneNumber = number;
		a.callTypeName.setText(number);
		a.callTypeView.setVisibility(View.VISIBLE);
		show(R.id.linearlayout_mask, true);
	}
}
