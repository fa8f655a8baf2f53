package com.velrario.app.linggan;

/**
 * Draws AppSearch's words once HotWordFetcher has them; until then it looks again shortly.
 */
class HotWordsLoader implements Runnable {
    private static final int RETRY_MS = 200;
    private final AppSearch activity;

    HotWordsLoader(AppSearch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hotWordManager == null || activity.hotWordManager.getState() == 0) {
            activity.handler.postDelayed(this, RETRY_MS);
            return;
        }
        activity.showHotWords();
    }
}
