/*
 * Redraws the music list every 500 ms while a video downloads, so each row's progress updates. The
 * loop stops by itself once isLoading is false.
 */
package com.velrario.app.linggan;

/** Redraws the list while the picked video downloads. */
class V4AppMusicRefreshRunnable implements Runnable {

    private final V4AppMusic activity;

    V4AppMusicRefreshRunnable(V4AppMusic activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        // Checked after the redraw, so the final state is drawn once before the loop ends.
        if (activity.isLoading) {
            activity.handler.postDelayed(this, 500);
        }
    }
}
