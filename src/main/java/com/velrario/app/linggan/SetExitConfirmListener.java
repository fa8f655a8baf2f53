package com.velrario.app.linggan;

import android.view.View;

/** Leaves while downloading: the download stops and the screen closes. */
class SetExitConfirmListener implements View.OnClickListener {
    private final AppMyRingForSet act;
    private final View dialog;

    SetExitConfirmListener(AppMyRingForSet act, View dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        act.downloading = false;
        dialog.setVisibility(View.GONE);
        act.exitActivity();
    }
}
