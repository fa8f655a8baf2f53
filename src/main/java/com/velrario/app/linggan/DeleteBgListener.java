package com.velrario.app.linggan;

import android.view.animation.Animation;

/** Hides the delete dialog of AppMyRing once its close animation ends. */
class DeleteBgListener extends AnimationEndListener {
    private final AppMyRing act;

    DeleteBgListener(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        act.deleteBg.setVisibility(android.view.View.INVISIBLE);
    }
}
