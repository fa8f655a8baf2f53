package com.velrario.app.common.api.hotword;

import com.velrario.app.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words from the server. State 0 until load() got them, 1 once loaded, -1 when
 * the server could not give them.
 */
public class HotWordManager {
    private final List<HotWord> words = new ArrayList<HotWord>();
    private int state;

    /** Blocks; call it off the main thread. */
    public void load(int total) {
        JSONObject reply = ApiClient.getInstance().getHotSearch(total);
        JSONArray rows = reply == null ? null : reply.optJSONArray("d");
        if (rows == null || reply.optInt("r") != 1) {
            state = -1;
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            words.add(new HotWord(rows.optJSONObject(i).optString("b")));
        }
        state = 1;
    }

    public int getState() {
        return state;
    }

    public List<HotWord> getWords() {
        return words;
    }
}
