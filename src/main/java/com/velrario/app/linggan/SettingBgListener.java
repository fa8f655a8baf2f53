package com.velrario.app.linggan;

import android.view.animation.Animation;

/** Hides the setting panel of AppMyRing once its close animation ends. */
class SettingBgListener extends AnimationEndListener {
    private final AppMyRing act;

    SettingBgListener(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        act.hideSettingView();
    }
}
