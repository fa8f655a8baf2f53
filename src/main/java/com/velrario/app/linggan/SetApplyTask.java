package com.velrario.app.linggan;

/** Downloads AppMyRingForSet's ring before it is applied. */
class SetApplyTask extends SetDownloadTask {
    SetApplyTask(AppMyRingForSet act) {
        super(act, act.ring, act.position);
    }
}
