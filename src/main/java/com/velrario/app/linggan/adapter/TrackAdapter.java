/*
 * Keeps only rings whose id equals the default video id read in load, so the list is empty when no
 * ring has that id.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.View;

import com.velrario.app.linggan.model.VideoInfo;

/** My call ring in use. */
public class TrackAdapter extends RingAdapter {
    public TrackAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean accept(VideoInfo ring) {
        return ring.getId() == defaultId;
    }
}
