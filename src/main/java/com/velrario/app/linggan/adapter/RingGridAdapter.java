package com.velrario.app.linggan.adapter;

import android.view.View;

import com.velrario.app.linggan.ui.DIYActivity;

/** My approved DIY videos, shown as a grid. */
public class RingGridAdapter extends RingListAdapter {
    public RingGridAdapter(DIYActivity activity, View.OnClickListener listener) {
        super(activity, listener);
    }
}
