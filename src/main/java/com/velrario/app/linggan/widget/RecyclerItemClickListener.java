/*
 * Detects taps with a GestureDetector whose only override accepts single taps. On each intercepted
 * event it finds the child under the touch and reports it with its adapter position. It returns
 * false for every event, so the RecyclerView never hands the gesture over and keeps scrolling and
 * dispatching as usual.
 */
package com.velrario.app.linggan.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Reports a tap on a RecyclerView item with the item's view and position. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Only events over a child reach the detector. The tap is recognised on the up event,
        // where onSingleTapUp returns true. For a child being removed, getChildAdapterPosition can
        // give RecyclerView.NO_POSITION (-1).
        if (child != null && detector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
