/*
 * Passes each newly selected tab page of the pager to AppMyRing, so the activity always knows
 * which page is showing.
 */
package com.velrario.app.linggan;

import android.support.v4.view.ViewPager;

/** Remembers AppMyRing's page. */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final AppMyRing act;

    TabPageChangeListener(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void onPageSelected(int position) {
        // Called only once the pager settles on a new page, not while the user is swiping.
        act.setPosition(position);
    }
}
