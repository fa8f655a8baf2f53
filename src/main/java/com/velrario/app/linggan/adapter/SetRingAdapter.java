package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.View;

/** AppMyRingForSet's list of the same rings as RingAdapter. */
public class SetRingAdapter extends RingAdapter {
    public SetRingAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
}
