/*
 * Fills AppSearch.recommendWords from the "d" array of the server's reply, then loads hot words
 * into a new HotWordManager and only then puts it in activity.hotWordManager, which HotWordsLoader
 * checks.
 */
package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.common.api.hotword.HotWordManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads AppSearch's recommended words and hot words from the server (on its own thread).
 */
class HotWordFetcher implements Runnable {
    private static final int HOT_WORD_COUNT = 10;
    private final AppSearch activity;

    HotWordFetcher(AppSearch activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject reply = ApiClient.getInstance().getRecKeywords();
        // A null reply or a missing array leaves the list as it is, and the hot words still load.
        JSONArray d = reply == null ? null : reply.optJSONArray("d");
        for (int i = 0; d != null && i < d.length(); i++) {
            activity.recommendWords.add(d.optJSONObject(i));
        }
        HotWordManager manager = new HotWordManager();
        manager.load(HOT_WORD_COUNT);
        // Set only after load returns, so the loader does not find the manager before load has
        // run.
        activity.hotWordManager = manager;
    }
}
