/*
 * Narrows RingAdapter's list to rings used by some saved caller entry, by checking each ring id
 * against friendIds, which load fills before filtering.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.View;

import com.velrario.app.linggan.model.VideoInfo;

/** The rings my friends have. */
public class ListAdapter extends RingAdapter {
    public ListAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean accept(VideoInfo ring) {
        return friendIds.contains(ring.getId());
    }
}
