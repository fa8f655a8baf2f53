package com.velrario.app.linggan.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Full-screen video windows from Android P on: drawn under the status bar and into the display cut-out. */
public class WindowHelper {
    public static void setupWindow(Window window) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(0);
    }
}
