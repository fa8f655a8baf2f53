package com.velrario.app.linggan;

/** Refreshes AppMyRingForSet's lists every 500 ms while a download runs. */
class SetRefreshTask implements Runnable {
    private final AppMyRingForSet act;

    SetRefreshTask(AppMyRingForSet act) {
        this.act = act;
    }

    @Override
    public void run() {
        act.refreshHandler();
        if (act.downloading) {
            act.uiHandler.postDelayed(this, 500);
        }
    }
}
