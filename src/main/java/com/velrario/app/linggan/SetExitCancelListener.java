package com.velrario.app.linggan;

import android.view.View;

/** Keeps downloading: closes the leave-while-downloading question. */
class SetExitCancelListener implements View.OnClickListener {
    private final View dialog;

    SetExitCancelListener(AppMyRingForSet act, View dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.setVisibility(View.GONE);
    }
}
