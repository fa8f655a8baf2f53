package com.velrario.app.linggan;

import android.view.animation.Animation;

/** "Share": closes the tips and shares the ring just set. */
class TipsSharesListener extends TipsBgListener {

    TipsSharesListener(AppMyRing act) {
        super(act);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        act.shareCurrentRing();
    }
}
