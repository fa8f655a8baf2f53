/*
 * Fills one profile tab with pages of a user's videos. Each page is fetched from ApiClient on a
 * new thread and applied on the main thread through the handler. The loading and finished flags
 * block a second request while one is pending and stop requests after an empty page. The page
 * counter is sent with each request. Tapping a row parses every row held by the adapter and opens
 * the preview at that position.
 */
package com.velrario.app.linggan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.WorkListAdapter;
import com.velrario.app.linggan.adapter.VideoListAdapter;
import com.velrario.app.linggan.ui.UserProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of a user's profile: pos 0 the user's works, pos 1 the videos the user liked. Pages
 * are asked one at a time from the server; an empty page ends the list. A row opens the preview.
 */
public class UserListFragment extends Fragment {
    /**
     * pos is passed to getUserVideos as the kind of list to read; otherId is the user whose list
     * it is.
     */
    private int pos;
    private String otherId;
    /**
     * Starts at 0 and grows by one only when a reply is applied, so a failed request asks for the
     * same page on the next call.
     */
    private int page;
    private boolean loading;
    private boolean finished;
    private final WorkListAdapter adapter = new WorkListAdapter(false);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setup(UserProfileActivity activity, int pos, String otherId) {
        this.pos = pos;
        this.otherId = otherId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.user_list_fragment, container, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The adapter's full contents are parsed on each tap, so position indexes the same
                // list the rows come from.
                VideoListAdapter.openPreview(getActivity(), VideoListAdapter.parse(adapter.items()), position, false);
            }
        });
        loadMore();
        return list;
    }

    /** The next page of this tab's own list (the profile calls it under either name). */
    public void loadMoreLikes() {
        loadMore();
    }

    public void loadMoreUploads() {
        loadMore();
    }

    private void loadMore() {
        if (loading || finished) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = ApiClient.getInstance().getUserVideos(otherId, pos, page);
                // A reply counts only when its r field is 1, and then its d array is the page. A
                // missing reply or any other r gives null.
                final JSONArray items = reply != null && reply.optInt("r") == 1 ? reply.optJSONArray("d") : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // A null page only clears loading. page and finished stay as they were, so
                        // the next call retries.
                        if (items == null) {
                            return;
                        }
                        // An empty array sets finished, after which every loadMore returns at
                        // once.
                        finished = items.length() == 0;
                        page++;
                        adapter.add(items);
                    }
                });
            }
        }).start();
    }
}
