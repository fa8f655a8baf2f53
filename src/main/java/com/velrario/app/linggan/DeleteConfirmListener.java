package com.velrario.app.linggan;

/** Hides the delete dialog of AppMyRing once its close animation ends. */
class DeleteConfirmListener extends DeleteBgListener {
    DeleteConfirmListener(AppMyRing act) {
        super(act);
    }
}
