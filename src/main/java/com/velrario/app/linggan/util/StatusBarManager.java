/*
 * Two tint switches are set first; setTintResource then resolves the colour once and applies it to
 * whichever bars are enabled.
 */
package com.velrario.app.linggan.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/** Tints the status bar (and the navigation bar, when asked) of a screen with a colour resource. */
public class StatusBarManager {
    private final Activity activity;
    private boolean statusTint;
    /**
     * Both switches start false, so setTintResource changes nothing until one is enabled.
     */
    private boolean navigationTint;

    public StatusBarManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusTint = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationTint = enabled;
    }

    public void setTintResource(int colorRes) {
        // Window bar colours need API 21; older systems are left untouched.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        int color = activity.getResources().getColor(colorRes);
        if (statusTint) {
            window.setStatusBarColor(color);
        }
        if (navigationTint) {
            window.setNavigationBarColor(color);
        }
    }
}
