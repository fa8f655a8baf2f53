package com.velrario.app.linggan;

/** Hides the delete dialog of AppMyRing once its close animation ends. */
class DeleteCancelListener extends DeleteBgListener {
    DeleteCancelListener(AppMyRing act) {
        super(act);
    }
}
