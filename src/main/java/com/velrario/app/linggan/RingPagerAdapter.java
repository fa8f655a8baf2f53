/*
 * Supplies MyRingPage pages to a ViewPager, one per position up to AppMyRing.pageCount. Titles are
 * taken by index from the my_ring_tabs array.
 */
package com.velrario.app.linggan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The two pages of AppMyRing and AppMyRingForSet: my rings, and the rings in use. */
class RingPagerAdapter extends FragmentPagerAdapter {
    private final FragmentActivity act;

    RingPagerAdapter(FragmentActivity act, FragmentManager fm) {
        super(fm);
        this.act = act;
    }

    @Override
    public Fragment getItem(int position) {
        return MyRingPage.newPage(position);
    }

    @Override
    public int getCount() {
        return AppMyRing.pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array needs at least pageCount entries, or this index goes out of bounds.
        return act.getResources().getStringArray(R.array.my_ring_tabs)[position];
    }
}
