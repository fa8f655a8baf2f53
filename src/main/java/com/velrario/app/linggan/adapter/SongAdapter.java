/*
 * Shows the music screen's songs and starts a download when a row is tapped and no download is
 * running. Both MusicSelectActivity and the list arrive through setItems, which must run before
 * any row is drawn because getView inflates with the activity. Progress reads the activity's
 * downloading, downloadedSize and totalSize, and is drawn only on the row at selectedPosition.
 */
package com.velrario.app.linggan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrario.app.api.model.Song;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.ui.MusicSelectActivity;

import java.io.File;
import java.util.List;

/** The songs of the music screen; a tap downloads the song, the row shows its download progress. */
public class SongAdapter extends BaseAdapter {

    /**
     * -1 means no row. Nothing in this class ever changes it.
     */
    public int selectedPosition = -1;
    private MusicSelectActivity activity;
    private List<Song> items;

    /**
     * Takes the list itself, not a copy, and redraws at once.
     */
    public void setItems(MusicSelectActivity activity, List<Song> items) {
        this.activity = activity;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setItems there are zero rows, so the list can be attached early.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.song_item, parent, false);
        }
        final Song song = items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(song.getName());
        ((TextView) view.findViewById(R.id.tv_singer)).setText(song.getSinger());
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.pro);
        // The bar shows only on the selected row while a download of known size runs; 512 of 2048
        // gives 25. A totalSize of 0 hides the bar instead of dividing by zero.
        boolean showProgress = position == selectedPosition && activity.downloading && activity.totalSize > 0;
        progress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        if (showProgress) {
            progress.setProgress((int) (activity.downloadedSize * 100 / activity.totalSize));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.downloading) {
                    // The target is musicDir plus the last part of the song URL, so a/b/song.mp3
                    // becomes musicDir + song.mp3. The tapped position goes along with it.
                    activity.downloadSong(LingGanData.musicDir + new File(song.getUrl()).getName(), song, position);
                }
            }
        });
        return view;
    }
}
