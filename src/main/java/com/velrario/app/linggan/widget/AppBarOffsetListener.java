/*
 * Turns the AppBarLayout's raw offset callbacks into three states. It keeps the last reported
 * state in a field and calls the subclass's onStateChanged only when a callback yields a different
 * state.
 */
package com.velrario.app.linggan.widget;

import android.support.design.widget.AppBarLayout;

/** Reports when an AppBarLayout becomes fully expanded, fully collapsed or in between. */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum OffsetState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts at IDLE, so a first callback in mid-scroll reports nothing, while a first callback at
     * offset 0 reports EXPANDED.
     */
    private OffsetState current = OffsetState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        OffsetState state;
        if (offset == 0) {
            state = OffsetState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = OffsetState.COLLAPSED;
        } else {
            state = OffsetState.IDLE;
        }
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, OffsetState state);
}
