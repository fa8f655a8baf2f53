/*
 * Lays out a vertical RecyclerView as snapping full pages and turns RecyclerView events into page
 * callbacks on an OnViewPagerListener. A PagerSnapHelper, attached when the RecyclerView attaches,
 * settles each fling on one page. When scrolling goes idle, the snap view is reported as the
 * selected page. Child detach events report a page release, with the direction taken from the last
 * vertical scroll delta. While the listener is null, no callbacks are made.
 */
package com.velrario.app.linggan.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.velrario.app.linggan.listener.OnViewPagerListener;
import com.velrario.app.linggan.ui.PreviewActivity3;

public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private PreviewActivity3 activity;
    private PagerSnapHelper snapHelper;

    public void setListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    private OnViewPagerListener listener;
    private int scrollDy;

    public MyLayoutManager(PreviewActivity3 activity) {
        super(activity);
        // Created here but attached only in onAttachedToWindow, where the RecyclerView is first
        // available.
        snapHelper = new PagerSnapHelper();
        this.activity = activity;
    }

    public MyLayoutManager(PreviewActivity3 activity, int orientation, boolean reverseLayout) {
        super(activity, orientation, reverseLayout);
        snapHelper = new PagerSnapHelper();
        this.activity = activity;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Registers this manager for the child attach and detach callbacks below.
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Reports page 0 each time its view attaches, such as on the first layout, when no scroll
        // has gone idle yet. On this path the last-item flag is always false.
        if (getPosition(view) == 0) {
            if (listener != null) {
                listener.onPageSelected(getPosition(view), false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Once idle, the snapped view is the page now showing. The second argument is true only for
        // the last item.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no child (an empty list) there is no snap view and no page to report.
            View view = snapHelper.findSnapView(this);
            int position = view == null ? RecyclerView.NO_POSITION : getPosition(view);
            if (listener != null && view != null) {
                Log.d("MyLayoutManager","position=" + position);
                Log.d("MyLayoutManager"," getItemCount()=" + getItemCount() );

                // Example: with 5 items, snapping to position 4 passes true, and any other
                // position passes false.
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // scrollDy is the dy of the latest scrollVerticallyBy call. Zero or positive, including
        // before any scroll, gives true; negative gives false.
        if (scrollDy >= 0) {
            if (listener != null) {
                listener.onPageRelease(true, getPosition(view));
            }
        } else {
            if (listener != null) {
                listener.onPageRelease(false, getPosition(view));
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before delegating, so the detach callbacks that this scroll triggers see its
        // direction.
        scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        // Always true, even for a horizontal orientation given to the second constructor.
        return true;
    }
}
