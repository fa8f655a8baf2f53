package com.velrario.app.linggan;

import android.view.animation.Animation;

/** An animation listener that acts only when the animation ends (nothing, by default). */
class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
