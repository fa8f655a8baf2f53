/*
 * Converts a swiped page's zero-based position to the 1-based tab number selectTab takes, so
 * swipes and tab taps select tabs alike.
 */
package com.velrario.app.linggan;

import android.support.v4.view.ViewPager;

class PhoneUserPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final AppPhoneUserActivity activity;

	PhoneUserPageChangeListener(AppPhoneUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position + 1);
	}
}
