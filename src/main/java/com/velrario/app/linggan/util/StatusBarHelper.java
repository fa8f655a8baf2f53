/*
 * Each entry point goes through setIcons, which lays the content under a transparent status bar;
 * only the icon shade differs, and setStatusBar always uses light icons.
 */
package com.velrario.app.linggan.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/** A transparent status bar over the video, with dark or light icons, on phones before Android P. */
public class StatusBarHelper {

    public static void setXiaomiStatusBar(Activity activity, boolean darkIcons) {
        setIcons(activity.getWindow(), darkIcons);
    }

    public static void setMeizuStatusBar(Window window, boolean darkIcons) {
        setIcons(window, darkIcons);
    }

    public static void setStatusBar(Activity activity) {
        setIcons(activity.getWindow(), false);
    }

    private static void setIcons(Window window, boolean dark) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (dark) {
            // LIGHT_STATUS_BAR asks for dark icons, which suit a light background.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // Colour 0 is fully transparent, so the video shows through.
        window.setStatusBarColor(0);
    }
}
