package com.velrario.app.linggan.listener;

/**
 * Told by MyLayoutManager which page of the vertical pager settled and which one left.
 */
public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
