/*
 * Renders the background videos of V4AppMusic as name and author rows and passes taps back to the
 * activity. The list is the activity's own object, not a copy, so its changes show after
 * notifyDataSetChanged. Each bind reads the activity's isLoading, selected video and
 * downloadedSize, so the progress bar moves only when the activity redraws the rows.
 */
package com.velrario.app.linggan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.V4AppMusic;
import com.velrario.app.linggan.model.VideoInfo;

import java.util.List;

/** The background videos of V4AppMusic; a tap picks one, the picked row shows its download. */
public class MusicListAdapter extends BaseAdapter {

    private final V4AppMusic activity;
    private final List<VideoInfo> videos;

    public MusicListAdapter(V4AppMusic activity, List<VideoInfo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.song_item, parent, false);
        }
        final VideoInfo video = videos.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(video.getVideoName());
        ((TextView) view.findViewById(R.id.tv_singer)).setText(video.getVideoAuthor());
        // The bar appears only on the row whose video equals the selected one, and only while
        // loading; every other row sets it invisible, so a recycled row never keeps an old bar.
        boolean loading = activity.isLoading && video.equals(activity.getSelectedVideo());
        view.findViewById(R.id.pro).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        // Percent done: 300 of 1200 gives 300 * 100 / 1200 = 25. A size of zero skips this and so
        // avoids dividing by zero.
        if (loading && video.getFilesize() > 0) {
            ((android.widget.ProgressBar) view.findViewById(R.id.pro)).setProgress((int) (activity.downloadedSize * 100 / video.getFilesize()));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a download runs, taps do nothing, so this list never starts a second pick
                // before the first ends.
                if (!activity.isLoading) {
                    activity.onVideoSelected(video);
                }
            }
        });
        return view;
    }
}
