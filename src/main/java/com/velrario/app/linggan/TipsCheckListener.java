package com.velrario.app.linggan;

import android.content.Intent;
import android.view.animation.Animation;

/** "Check the effect": closes the tips and previews the call screen with the ring just set. */
class TipsCheckListener extends TipsBgListener {

    TipsCheckListener(AppMyRing act) {
        super(act);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        Intent intent = new Intent(act, AppCheckVideo.class);
        intent.putExtra("VideoInfo", act.currentRing);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.in1, R.anim.in2);
    }
}
