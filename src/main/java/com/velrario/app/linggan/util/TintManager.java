package com.velrario.app.linggan.util;

import android.app.Activity;

/** StatusBarManager under the names the video screens use. */
public class TintManager extends StatusBarManager {
    public TintManager(Activity activity) {
        super(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        setTintEnabled(enabled);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        setNavigationBarTint(enabled);
    }

    public void setTintResource(int colorRes) {
        setTintColor(colorRes);
    }
}
