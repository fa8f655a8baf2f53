/*
 * Feeds a list view from JSON video records: add appends a page of records and refreshes the list,
 * clear empties it, and getView fills each row with the record's videoName, its picUrl cover and,
 * when showState was set, a passed or under-review label.
 */
package com.velrario.app.linggan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrario.app.linggan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Rows of a user's videos: cover, title and, for the user's own uploads, the review state. */
public class WorkListAdapter extends BaseAdapter {
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private final boolean showState;

    public WorkListAdapter(boolean showState) {
        this.showState = showState;
    }

    public void add(JSONArray more) {
        for (int i = 0; i < more.length(); i++) {
            items.add(more.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    public JSONArray items() {
        // A new JSONArray built from the current records, so later adds or clears don't change the
        // returned array's length.
        return new JSONArray(items);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only until the list is cleared.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle; the title, the state and the
        // image are all set below, so a reused row shows no stale text.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_list_item, parent, false);
        }
        JSONObject item = items.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.optString("videoName"));
        ((TextView) view.findViewById(R.id.state)).setText(
                showState ? (item.optBoolean("passed") ? "已通过" : "审核中") : "");
        ImageLoader.getInstance().displayImage(item.optString("picUrl"), (ImageView) view.findViewById(R.id.image));
        return view;
    }
}
