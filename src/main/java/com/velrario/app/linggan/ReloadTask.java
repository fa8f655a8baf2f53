package com.velrario.app.linggan;

/** Downloads AppMyRing's current ring for the friends picked meanwhile; onComplete sets it. */
class ReloadTask extends DownloadTask {
    ReloadTask(AppMyRing act) {
        super(act, act.position);
    }
}
