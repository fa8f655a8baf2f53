package com.velrario.app.linggan;

/** Opening of a dialog of AppMyRing: nothing to do when it ends. */
class SettingAnimationListener extends AnimationEndListener {
    SettingAnimationListener(AppMyRing act) {
    }
}
