package com.velrario.app.linggan.view;

import android.app.Activity;

/**
 * Kept by the screens that set a DIY ring (PreviewActivity3, DIYActivity) and refreshed when they
 * come back to the front. Its role is not visible at these call sites; it only keeps the screen.
 */
public class DiyViewController {
    private final Activity activity;

    public DiyViewController(Activity activity) {
        this.activity = activity;
    }

    public void refresh() {
    }
}
