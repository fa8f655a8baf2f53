/*
 * Connects six entry views to six screens through two parallel arrays. bind() gives every entry
 * this listener, and a click starts the screen at the same index with the slide-in animation.
 */
package com.velrario.app.linggan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrario.app.linggan.AppCallMode;
import com.velrario.app.linggan.AppFriendRing;
import com.velrario.app.linggan.AppMyRing;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.ui.CallModeSetActivity;
import com.velrario.app.linggan.ui.DIYActivity;
import com.velrario.app.linggan.ui.ModeAndThemeActivity;

/** The "my" tab's ways to the ring screens (layout my_ring_entries): each opens its screen. */
public class RingEntries implements View.OnClickListener {
    /**
     * Parallel to SCREENS: the entry at index i opens the screen at index i, so any change must be
     * made in both arrays at the same position.
     */
    private static final int[] IDS = {R.id.my_ring_entry, R.id.my_friend_ring_entry, R.id.my_diy_entry,
            R.id.my_call_mode_entry, R.id.my_call_mode_set_entry, R.id.my_theme_entry};
    private static final Class<?>[] SCREENS = {AppMyRing.class, AppFriendRing.class, DIYActivity.class,
            AppCallMode.class, CallModeSetActivity.class, ModeAndThemeActivity.class};
    private final Activity activity;

    public RingEntries(Activity activity) {
        this.activity = activity;
    }

    public void bind(View root) {
        // root must contain every id in IDS, or findViewById returns null here.
        for (int id : IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are distinct, so a click starts at most one screen.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == v.getId()) {
                activity.startActivity(new Intent(activity, SCREENS[i]));
                activity.overridePendingTransition(R.anim.in1, R.anim.in2);
            }
        }
    }
}
