/*
 * Turns the zero-based page position into the 1-based tab number that switchTab and the tab taps
 * use.
 */
package com.velrario.app.linggan;

import android.support.v4.view.ViewPager;

class PhonePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final AppPhoneActivity activity;

	PhonePageChangeListener(AppPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.switchTab(position + 1);
	}
}
