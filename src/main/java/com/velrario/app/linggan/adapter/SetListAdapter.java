package com.velrario.app.linggan.adapter;

import android.content.Context;
import android.view.View;

/** AppMyRingForSet's list of the same rings as ListAdapter. */
public class SetListAdapter extends ListAdapter {
    public SetListAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
}
