package com.velrario.app.linggan;

import android.view.animation.Animation;

/** Hides the delete dialog of AppMyRing once its close animation ends. */
class DeleteConfirmListener extends AnimationEndListener {
    private final AppMyRing act;

    DeleteConfirmListener(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        act.deleteBg.setVisibility(android.view.View.INVISIBLE);
    }
}
