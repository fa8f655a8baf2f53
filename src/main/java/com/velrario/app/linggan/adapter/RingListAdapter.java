/*
 * Keeps a copy of the DIY video list given to setData and renders each video with its name, a
 * state line and three buttons. The state line reads DIYActivity's downloading flag, current video
 * and downloadSize at bind time, so progress moves only when the activity has the list redrawn.
 * Each button carries its row's video as a tag to the listener the activity supplied.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.DIYActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * My DIY videos with their review state and, for the one downloading, its progress. The set,
 * save and delete buttons carry the video as their tag to the page's listener.
 */
public class RingListAdapter extends BaseAdapter {
    private final DIYActivity activity;
    private final View.OnClickListener listener;
    private final List<VideoInfo> videos = new ArrayList<VideoInfo>();

    public RingListAdapter(DIYActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Copies the items, so later changes to the caller's list do not show, and null empties the
     * list. It does not notify, so the caller must call notifyDataSetChanged.
     */
    public void setData(List<VideoInfo> list) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are video ids, not positions.
        return videos.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.diy_item, parent, false);
        }
        VideoInfo video = videos.get(position);
        ((TextView) view.findViewById(R.id.diy_title)).setText(video.getVideoName());
        String state;
        // Progress shows only on the row whose id matches the activity's current video, and only
        // while downloading; a downloadSize of 3072 shows 3. Other rows show passed or reviewing.
        if (activity.downloading && activity.getVideoInfo() != null && video.getId() == activity.getVideoInfo().getId()) {
            state = activity.getString(R.string.ring_state_downloading, activity.downloadSize / 1024);
        } else {
            state = activity.getString(video.isPassed() ? R.string.diy_passed : R.string.diy_reviewing);
        }
        ((TextView) view.findViewById(R.id.diy_state)).setText(state);
        // Tags are reset on every bind, so a recycled row hands the listener its current video.
        for (int id : new int[]{R.id.diy_set, R.id.diy_save, R.id.diy_delete}) {
            View button = view.findViewById(id);
            button.setTag(video);
            button.setOnClickListener(listener);
        }
        return view;
    }
}
