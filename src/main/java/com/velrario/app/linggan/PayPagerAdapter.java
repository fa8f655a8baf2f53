/*
 * Gives a ViewPager the pay page's fragments and tab titles. Each one is chosen by testing the
 * position against AppConfig.goldPosition.
 */
package com.velrario.app.linggan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.fragment.GoldPayFragment;
import com.velrario.app.linggan.fragment.VipPayFragment;

/**
 * The pay page's two tabs: VIP packs at AppConfig.vipPosition, gold packs at goldPosition.
 */
class PayPagerAdapter extends FragmentPagerAdapter {
	private final AppPayActivity activity;

	PayPagerAdapter(AppPayActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than goldPosition gets the VIP fragment. A new fragment is built per
		// call, and FragmentPagerAdapter calls this only when the fragment manager has none for
		// that position.
		return position == AppConfig.goldPosition ? new GoldPayFragment() : new VipPayFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the same test as getItem, so each tab's title matches its fragment.
		return activity.getString(position == AppConfig.goldPosition ? R.string.pay_gold : R.string.pay_vip);
	}
}
