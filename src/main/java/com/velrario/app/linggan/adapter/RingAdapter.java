/*
 * Loads the rings from the settings store and the ring video ids of saved caller entries, keeps
 * the rings that accept approves, and renders each one with its title, a state line and set/delete
 * buttons. Each load opens a DatabaseHelper, reads the default video id, the rings and the caller
 * entries, and then closes it. Subclasses narrow the list only by overriding accept. The state
 * text depends on which activity is the context and reads that activity's download fields.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrario.app.linggan.AppMyRing;
import com.velrario.app.linggan.AppMyRingForSet;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * My rings (SettingStore.getRings), each with its state: downloading, my call ring, a friend's
 * ring, downloaded. The set and delete buttons carry the ring as their tag to the page's listener.
 * Subclasses show a part of the list; notifyDataSetChanged reloads it.
 */
public class RingAdapter extends BaseAdapter {
    protected final Context context;
    private final View.OnClickListener listener;
    private final List<VideoInfo> rings = new ArrayList<VideoInfo>();
    /**
     * Default ring id from the last load; state and TrackAdapter compare ring ids with it.
     */
    protected int defaultId;
    /**
     * Ring video ids of all saved caller entries, used by state and by ListAdapter's filter.
     */
    protected final Set<Integer> friendIds = new HashSet<Integer>();

    public RingAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        // load runs inside the constructor, so an overridden accept runs before the subclass's own
        // fields are set; it may use only these inherited fields.
        load();
    }

    /** Whether the ring belongs in this list. */
    protected boolean accept(VideoInfo ring) {
        return true;
    }

    private void load() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SettingStore settings = new SettingStore(helper);
        // defaultId and friendIds are filled before the filter loop because accept in subclasses
        // tests them.
        defaultId = settings.getDefaultVideoId();
        List<VideoInfo> all = settings.getRings();
        CallerInfoStore friends = new CallerInfoStore(helper);
        friendIds.clear();
        for (CallerInfo info : friends.findAll()) {
            friendIds.add(info.getRingVideoId());
        }
        // The helper is closed only after both stores have finished reading.
        helper.close();
        rings.clear();
        for (VideoInfo ring : all) {
            if (accept(ring)) {
                rings.add(ring);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        load();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rings.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are ring ids, not positions.
        return rings.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_ring_item, parent, false);
        }
        VideoInfo ring = rings.get(position);
        ((TextView) view.findViewById(R.id.ring_title)).setText(ring.getTitle());
        ((TextView) view.findViewById(R.id.ring_state)).setText(state(ring));
        View set = view.findViewById(R.id.ring_set);
        set.setTag(ring);
        set.setOnClickListener(listener);
        View delete = view.findViewById(R.id.ring_delete);
        delete.setTag(ring);
        delete.setOnClickListener(listener);
        // Delete is offered only on the AppMyRing page; other pages show only set.
        delete.setVisibility(context instanceof AppMyRing ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Picks one label by priority: downloading, then default ring, then friend's ring, then
     * downloaded, else empty. A ring that is both the default and a friend's shows as the default.
     */
    private String state(VideoInfo ring) {
        boolean downloading = false;
        long progress = 0;
        if (context instanceof AppMyRing) {
            AppMyRing act = (AppMyRing) context;
            downloading = act.downloading && act.getCurrentRing() != null && ring.getId() == act.getCurrentRing().getId();
            progress = act.progress;
        } else if (context instanceof AppMyRingForSet) {
            AppMyRingForSet act = (AppMyRingForSet) context;
            downloading = act.downloading && act.getCurrentRing() != null && ring.getId() == act.getCurrentRing().getId();
            // AppMyRingForSet supplies endTime as the progress figure. Either figure is divided by
            // 1024 for the label, so 5120 shows as 5.
            progress = act.endTime;
        }
        if (downloading) {
            return context.getString(R.string.ring_state_downloading, progress / 1024);
        }
        if (ring.getId() == defaultId) {
            return context.getString(R.string.ring_state_default);
        }
        if (friendIds.contains(ring.getId())) {
            return context.getString(R.string.ring_state_friend);
        }
        return LingGanData.isDownloaded(ring) ? context.getString(R.string.ring_state_downloaded) : "";
    }
}
