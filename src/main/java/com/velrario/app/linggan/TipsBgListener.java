package com.velrario.app.linggan;

import android.view.animation.Animation;

/** Hides the finish tips of AppMyRing once their close animation ends. */
class TipsBgListener extends AnimationEndListener {
    final AppMyRing act;

    TipsBgListener(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        act.finishTipsBg.setVisibility(android.view.View.INVISIBLE);
    }
}
