package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.View;

/** AppMyRingForSet's list of the same rings as TrackAdapter. */
public class SetTrackAdapter extends TrackAdapter {
    public SetTrackAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
}
