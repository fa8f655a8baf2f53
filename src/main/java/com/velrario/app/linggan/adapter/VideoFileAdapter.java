/*
 * Lists the upload screen's video files with name, size and a check mark on the chosen one. A tap
 * records the index both here and in AppUploadFromLocal, redraws the rows, then opens the upload
 * form. The file list is the caller's own object, not a copy.
 */
package com.velrario.app.linggan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrario.app.linggan.AppUploadFromLocal;
import com.velrario.app.linggan.R;

import java.io.File;
import java.util.List;

/** The local video files of the upload screen; a tap selects the file and opens the form. */
public class VideoFileAdapter extends BaseAdapter {

    private final AppUploadFromLocal activity;
    private final List<File> files;
    /**
     * -1 means no file is checked.
     */
    private int selectedFileIndex = -1;

    public VideoFileAdapter(AppUploadFromLocal activity, List<File> files) {
        this.activity = activity;
        this.files = files;
    }

    /**
     * Sets the index without redrawing, so the caller must notify for the mark to move.
     */
    public void setSelectedFileIndex(int index) {
        selectedFileIndex = index;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.upload_file_item, parent, false);
        }
        File file = files.get(position);
        ((TextView) view.findViewById(R.id.file_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.file_size)).setText(String.format("%.1fM", file.length() / 1048576f));
        view.findViewById(R.id.file_check).setVisibility(position == selectedFileIndex ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFileIndex = position;
                activity.setSelectedIndex(position);
                // Redraws before the form opens, so the check mark has moved to the tapped row.
                notifyDataSetChanged();
                activity.showUploadForm();
            }
        });
        return view;
    }
}
