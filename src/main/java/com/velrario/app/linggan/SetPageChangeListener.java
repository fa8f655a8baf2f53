/*
 * Passes each newly selected position unchanged to setPosition, so the screen knows which of its
 * tabs is current.
 */
package com.velrario.app.linggan;

import android.support.v4.view.ViewPager;

/** Remembers AppMyRingForSet's page. */
class SetPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final AppMyRingForSet act;

    SetPageChangeListener(AppMyRingForSet act) {
        this.act = act;
    }

    @Override
    public void onPageSelected(int position) {
        act.setPosition(position);
    }
}
