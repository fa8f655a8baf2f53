package com.velrario.app.linggan;

import android.view.View;

/** Keeps downloading: closes the leave-while-downloading question. */
class ExitCancelListener implements View.OnClickListener {
    private final View dialog;

    ExitCancelListener(AppMyRing act, View dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.setVisibility(View.GONE);
    }
}
