/*
 * Fetches one category's background videos on a worker thread and parses each record into a
 * VideoInfo. It then hands the finished list to the UI thread, which replaces videoList and sends
 * message 0 so the callback rebuilds the list view.
 */
package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.model.VideoInfo;

import com.velrario.app.api.parser.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Loads the background videos of one category (0 recommended, 1 music, 2 film, 3 cartoon). */
class V4AppMusicLoadRunnable implements Runnable {

    private final V4AppMusic activity;
    private final int category;

    /**
     * With no category given, the recommended list (0) loads.
     */
    V4AppMusicLoadRunnable(V4AppMusic activity) {
        this(activity, 0);
    }

    V4AppMusicLoadRunnable(V4AppMusic activity, int category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void run() {
        final List<VideoInfo> videos = new ArrayList<VideoInfo>();
        JSONObject result = ApiClient.getInstance().getMusicRecommand(category);
        // A null reply or a missing "d" array leaves the list empty, so the page shows its empty
        // view instead of failing.
        JSONArray list = result == null ? null : result.optJSONArray("d");
        for (int i = 0; list != null && i < list.length(); i++) {
            VideoInfo video = new VideoInfo();
            try {
                video.fromVideoRecord(JsonUtils.parseVideoRecord(list.getJSONObject(i)));
            } catch (JSONException e) {
                continue;
            }
            videos.add(video);
        }
        // videoList is only changed on the handler's thread. Clearing and filling it before
        // message 0 means the new adapter always sees the full new list.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.videoList.clear();
                activity.videoList.addAll(videos);
                activity.handler.sendEmptyMessage(0);
            }
        });
    }
}
