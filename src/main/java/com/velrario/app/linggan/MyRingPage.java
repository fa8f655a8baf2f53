/*
 * One fragment class serves both hosts, AppMyRing and AppMyRingForSet, and both tabs, chosen by
 * the "tab" argument that newPage sets. onCreateView builds the adapters for its tab, gives them
 * to the host through its setters, and passes itself to the adapters as the click listener for the
 * row buttons. Button clicks and row taps then branch on the host's type, and the host's
 * downloading flag decides whether the current ring may change.
 */
package com.velrario.app.linggan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrario.app.linggan.adapter.ListAdapter;
import com.velrario.app.linggan.adapter.RingAdapter;
import com.velrario.app.linggan.adapter.TrackAdapter;
import com.velrario.app.linggan.media.MusicPlayer;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.util.FileUtils;

/**
 * A page of AppMyRing or AppMyRingForSet: page 0 all my rings, page 1 the rings in use (mine, then
 * my friends'). A tap plays a downloaded ring; "set" opens AppMyRing's setting panel or gives the
 * ring to AppMyRingForSet's contact; "delete" asks AppMyRing to delete it.
 */
public class MyRingPage extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * onCreateView reads the tab from the arguments, so pages are made here and not with the bare
     * constructor.
     */
    static MyRingPage newPage(int tab) {
        MyRingPage page = new MyRingPage();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_ring_page, container, false);
        ListView first = (ListView) view.findViewById(R.id.ring_list);
        ListView second = (ListView) view.findViewById(R.id.ring_list2);
        // Any tab other than 1 is the all-rings page.
        boolean inUse = getArguments().getInt("tab") == 1;
        // Any host that is not AppMyRing is treated as AppMyRingForSet.
        if (getActivity() instanceof AppMyRing) {
            AppMyRing act = (AppMyRing) getActivity();
            // The in-use tab has two lists: my rings through TrackAdapter first, friends' rings
            // through ListAdapter second.
            if (inUse) {
                TrackAdapter track = new TrackAdapter(act, this);
                ListAdapter list = new ListAdapter(act, this);
                act.setTrackAdapter(track);
                act.setListAdapter(list);
                first.setAdapter(track);
                second.setAdapter(list);
            } else {
                RingAdapter ring = new RingAdapter(act, this);
                act.setRingAdapter(ring);
                first.setAdapter(ring);
            }
        } else {
            AppMyRingForSet act = (AppMyRingForSet) getActivity();
            if (inUse) {
                TrackAdapter track = new TrackAdapter(act, this);
                ListAdapter list = new ListAdapter(act, this);
                act.setSetTrackAdapter(track);
                act.setSetListAdapter(list);
                first.setAdapter(track);
                second.setAdapter(list);
            } else {
                RingAdapter ring = new RingAdapter(act, this);
                act.setSetRingAdapter(ring);
                first.setAdapter(ring);
            }
        }
        // On tab 0 the second list has no adapter and stays hidden.
        second.setVisibility(inUse ? View.VISIBLE : View.GONE);
        first.setOnItemClickListener(this);
        second.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each row's buttons carry their ring in the tag.
        VideoInfo ring = (VideoInfo) v.getTag();
        if (getActivity() instanceof AppMyRing) {
            AppMyRing act = (AppMyRing) getActivity();
            if (v.getId() == R.id.ring_delete) {
                // A refused delete (while a download runs) leaves the ring being set current.
                if (!act.downloading) {
                    act.setCurrentRing(ring);
                    act.setTitle(getString(R.string.delete_ring_title, ring.getTitle()));
                }
                // The delete confirm is shown whether or not a download runs.
                act.showDeleteConfirm();
            } else {
                // While a download runs the ring being downloaded stays current; the dialog refuses.
                if (!act.downloading) {
                    act.setCurrentRing(ring);
                }
                act.showSettingDialog();
            }
        } else {
            AppMyRingForSet act = (AppMyRingForSet) getActivity();
            // In AppMyRingForSet a tap during a download does nothing; otherwise the ring is
            // picked and the setting applied at once.
            if (!act.downloading) {
                act.setRing(ring);
                act.applySetting();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoInfo ring = (VideoInfo) parent.getItemAtPosition(position);
        // Rings not yet downloaded are ignored, since there is no local file to play.
        if (!LingGanData.isDownloaded(ring)) {
            return;
        }
        if (getActivity() instanceof AppMyRing) {
            AppMyRing act = (AppMyRing) getActivity();
            // The player lives in the host, is made on the first play and is reused after that.
            act.player = play(act.player, ring);
        } else {
            AppMyRingForSet act = (AppMyRingForSet) getActivity();
            act.player = play(act.player, ring);
        }
    }

    /**
     * Makes a player only when none is given and returns it so the caller can store it.
     */
    private static MusicPlayer play(MusicPlayer player, VideoInfo ring) {
        if (player == null) {
            player = new MusicPlayer();
        }
        player.play(FileUtils.getVideoFilePath(ring));
        return player;
    }
}
