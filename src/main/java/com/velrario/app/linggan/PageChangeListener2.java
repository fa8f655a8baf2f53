package com.velrario.app.linggan;

import android.support.v4.view.ViewPager;

class PageChangeListener2 extends ViewPager.SimpleOnPageChangeListener {
	private final AppPhoneActivity activity;

	PageChangeListener2(AppPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.switchTab(position + 1);
	}
}
