package com.velrario.app.linggan;

import android.support.v4.app.FragmentManager;

/** AppMyRingForSet's two pages, as AppMyRing's. */
class SetPagerAdapter extends RingPagerAdapter {
    SetPagerAdapter(AppMyRingForSet act, FragmentManager fm) {
        super(act, fm);
    }
}
