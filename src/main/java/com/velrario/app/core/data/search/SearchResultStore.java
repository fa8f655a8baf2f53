/*
 * Holds one keyword and the videos found for it; search sends the keyword with the logged-in
 * user's id and appends the parsed reply to videos.
 */
package com.velrario.app.core.data.search;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.adapter.VideoListAdapter;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos found for one keyword.
 */
public class SearchResultStore {
    public final String keyword;
    public final List<VideoInfo> videos = new ArrayList<VideoInfo>();

    public SearchResultStore(String keyword) {
        this.keyword = keyword;
    }

    /** Asks the server (blocks); true when something was found. */
    public boolean search() {
        // Appends rather than replaces, so a second search adds the results again, and a true
        // result can come from an earlier call.
        videos.addAll(VideoListAdapter.parse(
                ApiClient.getInstance().getSearchDownloadByKey(keyword, LingGanData.loginUser.getUserId())));
        return !videos.isEmpty();
    }
}
