package com.velrario.app.linggan;

/** A tap outside the leave-while-downloading question closes it. */
class SetExitBgListener extends ExitDialogBgListener {
    SetExitBgListener(AppMyRingForSet act) {
        super(null);
    }
}
