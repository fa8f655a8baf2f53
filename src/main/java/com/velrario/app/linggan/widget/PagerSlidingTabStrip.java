/*
 * Keeps the selected tab's style in fields and applies it in setSelectedTab. That method walks the
 * tab views inside the strip's first child. It gives the tab at the selected position the selected
 * colour, size and bold, and every other TextView tab the base strip's text colour and size. Each
 * style setter reapplies the style at once to the remembered position. The wrapped page-change
 * listener reapplies it on each page selection, so the styling follows both setter calls and
 * swipes.
 */
package com.velrario.app.linggan.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The com.astuetz tab strip plus what the screens call on it: the selected tab drawn in its own colour,
 * size and weight (setSelectedTab), following the pager.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    /**
     * Opaque black until setSelectedTextColor changes it.
     */
    private int selectedTextColor = 0xFF000000;
    /**
     * In sp; 0, the default, keeps the selected tab at the base strip's size.
     */
    private int selectedTextSize;
    private boolean selectedTextBold;
    private int lineWidth;
    /**
     * Remembered so that a later style setter restyles the same tab; a position past the last tab
     * leaves every tab in the unselected style.
     */
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        setSelectedTab(selected);
    }

    public void setSelectedTextSize(int size) {
        selectedTextSize = size;
        setSelectedTab(selected);
    }

    public void setSelectedTextBold(boolean bold) {
        selectedTextBold = bold;
        setSelectedTab(selected);
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // Wraps the caller's listener so that a selection restyles the tabs before the caller
        // hears of it. Every callback is forwarded, so the listener passed in must not be null.
        super.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
                listener.onPageScrolled(position, offset, pixels);
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setSelectedTab(int position) {
        selected = position;
        // Before the base strip has built its tab container there is nothing to style. The
        // position is still stored above for the next call.
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Tabs that are not TextViews, such as icon tabs, keep whatever style they have.
            if (!(tab instanceof TextView)) {
                continue;
            }
            TextView text = (TextView) tab;
            boolean on = i == position;
            text.setTextColor(on ? selectedTextColor : getTextColor());
            if (on && selectedTextSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
            } else {
                // The base size is applied as pixels while the selected size is applied as sp, so
                // setSelectedTextSize(16) gives the selected tab 16 sp.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            }
            text.setTypeface(null, on && selectedTextBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
