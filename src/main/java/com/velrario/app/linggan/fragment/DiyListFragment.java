/*
 * Shows my DIY videos in one of two layouts, chosen by type. Only the type 0 page fetches. Its
 * background load fills LingGanData and sends message 1, and the activity's handler shows the
 * result in the adapter each page registered. Row taps, and taps on buttons inside a row, are
 * turned into calls or handler messages on DIYActivity.
 */
package com.velrario.app.linggan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.RingListAdapter;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.DIYActivity;

/**
 * A page of DIYActivity: type 0 all my uploaded DIY videos (a list), type 1 the approved ones (a
 * grid). It loads my videos into LingGanData and hands the rows' taps to the activity: open the
 * preview, set as ring, save locally, delete.
 */
public class DiyListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 0 means the list page; any other value means the grid page.
     */
    private int type;

    /**
     * Also written into the arguments, so a fragment that the system re-creates reads the same
     * type back in onCreateView.
     */
    public void setType(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the page falls back to the list.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        View view = inflater.inflate(R.layout.diy_page, container, false);
        DIYActivity act = (DIYActivity) getActivity();
        AbsListView list;
        // Each page registers its own adapter with the activity, so message 1 can update both.
        if (type == 0) {
            list = (AbsListView) view.findViewById(R.id.diy_list);
            RingListAdapter adapter = new RingListAdapter(act, this);
            act.setRingListAdapter(adapter);
            list.setAdapter(adapter);
        } else {
            list = (AbsListView) view.findViewById(R.id.diy_grid);
            // The grid page hides the list view that its layout also holds.
            view.findViewById(R.id.diy_list).setVisibility(View.GONE);
            RingListAdapter adapter = new RingListAdapter(act, this);
            act.setRingGridAdapter(adapter);
            list.setAdapter(adapter);
        }
        // Whichever view was chosen is made visible here.
        list.setVisibility(View.VISIBLE);
        list.setOnItemClickListener(this);
        if (type == 0) {
            load(act);
        } else {
            act.getHandler().sendEmptyMessage(1); // the list's one load fills both
        }
        return view;
    }

    /** Fetches my DIY videos off the main thread; message 1 shows them. */
    private void load(final DIYActivity act) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking fetch, which is why it runs on this thread; message 1 is sent only
                // after it returns.
                LingGanData.loadDiyVideos();
                act.getHandler().sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DIYActivity act = (DIYActivity) getActivity();
        // The adapter's items are VideoInfo objects, which the activity keeps before handling
        // message 33.
        act.setVideoInfo((VideoInfo) parent.getItemAtPosition(position));
        // Tells the activity which page the tap came from.
        act.setFromType(type);
        act.getHandler().sendEmptyMessage(33);
    }

    @Override
    public void onClick(View v) {
        DIYActivity act = (DIYActivity) getActivity();
        // Every clickable row view must carry its VideoInfo as its tag.
        VideoInfo video = (VideoInfo) v.getTag();
        if (v.getId() == R.id.diy_set) {
            act.chooseVideo(video);
        } else if (v.getId() == R.id.diy_delete) {
            act.setPendingVideo(video);
            act.showDeleteDialog();
        } else if (act.downloading) {
            Toast.makeText(act, R.string.common_has_set_tips, Toast.LENGTH_SHORT).show();
        } else {
            act.setVideoInfo(video);
            act.startSave();
        }
    }
}
