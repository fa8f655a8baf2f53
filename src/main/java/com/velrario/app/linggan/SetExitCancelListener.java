package com.velrario.app.linggan;

import android.view.View;

/** Keeps downloading: closes the leave-while-downloading question. */
class SetExitCancelListener extends ExitCancelListener {
    SetExitCancelListener(AppMyRingForSet act, View dialog) {
        super(null, dialog);
    }
}
