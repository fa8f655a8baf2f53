package com.velrario.app.linggan;

import android.view.View;

/** Leaves while downloading: the download stops and the screen closes. */
class SetExitConfirmListener extends ExitConfirmListener {
    private final AppMyRingForSet act;

    SetExitConfirmListener(AppMyRingForSet act, View dialog) {
        super(null, dialog);
        this.act = act;
    }

    @Override
    void leave() {
        act.downloading = false;
        act.exitActivity();
    }
}
