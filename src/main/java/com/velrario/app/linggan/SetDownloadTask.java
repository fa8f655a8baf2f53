package com.velrario.app.linggan;

import com.velrario.app.linggan.model.VideoInfo;

/** Downloads the ring picked in AppMyRingForSet; its onComplete gives it to the contact. */
class SetDownloadTask extends RingDownloadTask {
    private final AppMyRingForSet act;

    SetDownloadTask(AppMyRingForSet act, VideoInfo ring, int tab) {
        super(act, ring, act.uiHandler);
        this.act = act;
    }

    @Override
    boolean isActive() {
        return act.downloading;
    }
}
