package com.velrario.app.linggan;

/** Opening of a dialog of AppMyRing: nothing to do when it ends. */
class DeleteAnimationListener extends AnimationEndListener {
    DeleteAnimationListener(AppMyRing act) {
    }
}
