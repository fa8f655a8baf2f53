package com.velrario.app.linggan;

/** Refreshes AppMyRing's lists every 500 ms while a download runs. */
class DelayedRefreshTask implements Runnable {
    private final AppMyRing act;

    DelayedRefreshTask(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void run() {
        act.refreshAdapters();
        if (act.downloading) {
            act.uiHandler.postDelayed(this, 500);
        }
    }
}
