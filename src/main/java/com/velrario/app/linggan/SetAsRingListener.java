package com.velrario.app.linggan;

import android.view.animation.Animation;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;

/**
 * "Use as my call ring": once the panel is closed, a downloaded ring is set at once; any other is
 * downloaded first and set in AppMyRing.onComplete.
 */
class SetAsRingListener extends AnimationEndListener {
    private final AppMyRing act;

    SetAsRingListener(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        act.hideSettingView();
        if (LingGanData.isDownloaded(act.currentRing)) {
            AppConfig.setAsRing(act.currentRing);
            AppConfig.markRingSet(act.currentRing);
            act.pendingSet = false;
            act.showFinishTips();
        } else {
            act.startDownload(act.position);
        }
    }
}
