/*
 * Copies the pager's selected position onto the tab strip. Scroll progress and scroll-state
 * changes are ignored, so only a page selection moves the highlighted tab.
 */
package com.velrario.app.linggan;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab strip's selected tab on the page shown.
 */
class PayPageChangeListener implements ViewPager.OnPageChangeListener {
	private final AppPayActivity activity;

	PayPageChangeListener(AppPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.pagerTabs.setSelectedTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
