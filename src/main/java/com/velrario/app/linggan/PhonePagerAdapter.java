/*
 * Builds both dialer pages once, in the constructor, and returns those same instances from
 * getItem, so refresh reaches both pages that were created.
 */
package com.velrario.app.linggan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrario.app.linggan.ui.DialPanel;

/** The dialer's pages: 0 the call log (or the contacts matching the digits), 1 the contacts. */
class PhonePagerAdapter extends FragmentPagerAdapter {
	private final DialPanel[] pages = new DialPanel[2];

	PhonePagerAdapter(AppPhoneActivity activity, FragmentManager fm) {
		super(fm);
		pages[0] = DialPanel.newInstance(DialPanel.PAGE_DIAL);
		pages[1] = DialPanel.newInstance(DialPanel.PAGE_CONTACTS);
		// The dial page is also the activity's callController, which deleteDigit refreshes after
		// each deletion.
		activity.callController = pages[0];
	}

	@Override
	public Fragment getItem(int position) {
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	void refresh() {
		for (DialPanel page : pages)
			page.refresh();
	}
}
