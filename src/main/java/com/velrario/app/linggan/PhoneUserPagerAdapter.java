/*
 * Builds a new DialPanel whenever one is requested. Position 0 gives the numbers page and any
 * other position the history page. The activity argument is not kept.
 */
package com.velrario.app.linggan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrario.app.linggan.ui.DialPanel;

/** The contact detail's pages: 0 its numbers, 1 its call history. */
class PhoneUserPagerAdapter extends FragmentPagerAdapter {
	PhoneUserPagerAdapter(AppPhoneUserActivity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return DialPanel.newInstance(position == 0 ? DialPanel.PAGE_NUMBERS : DialPanel.PAGE_HISTORY);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
