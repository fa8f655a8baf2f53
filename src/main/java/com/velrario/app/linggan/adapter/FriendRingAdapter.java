/*
 * Lists every phone contact rather than only the friends that have a ring. It keeps the parent's
 * row layout, with an empty ring name. It passes no delete listener, so its rows never show a
 * delete button.
 */
package com.velrario.app.linggan.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** All phone contacts, to give one a ring or pick several. */
public class FriendRingAdapter extends FriendSetAdapter {

    public FriendRingAdapter(Context context) {
        // The null listener hides the delete button on every row.
        super(context, null);
    }

    @Override
    protected List<String[]> rows() {
        List<String[]> rows = new ArrayList<String[]>();
        for (Map.Entry<String, String> contact : contacts(context).entrySet()) {
            rows.add(new String[]{contact.getKey(), contact.getValue(), ""});
        }
        return rows;
    }
}
