/*
 * Passes each tap to act.handleBack; the tapped view is not looked at.
 */
package com.velrario.app.linggan;

import android.view.View;

/** AppMyRingForSet's return button. */
class SetBackListener implements View.OnClickListener {
    private final AppMyRingForSet act;

    SetBackListener(AppMyRingForSet act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.handleBack();
    }
}
