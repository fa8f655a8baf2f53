package com.velrario.app.linggan.service.rp;

import android.view.View;

/**
 * The page's back button.
 */
class BackClickListener implements View.OnClickListener {
    private final RpWebActivity activity;

    BackClickListener(RpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
