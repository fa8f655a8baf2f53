package com.velrario.app.linggan;

import android.view.View;

/** Leaves while downloading: the download stops (RingDownloadTask watches downloading) and the screen closes. */
class ExitConfirmListener implements View.OnClickListener {
    private final AppMyRing act;
    private final View dialog;

    ExitConfirmListener(AppMyRing act, View dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    void leave() {
        act.downloading = false;
        act.exitActivity();
    }

    @Override
    public void onClick(View v) {
        dialog.setVisibility(View.GONE);
        leave();
    }
}
