package com.velrario.app.linggan.util;

/** Whether a screen tints its status bar, and with which colour resource. */
public class StatusBarConfig {
    public final boolean enabled;
    public final int colorRes;

    public StatusBarConfig(boolean enabled, int colorRes) {
        this.enabled = enabled;
        this.colorRes = colorRes;
    }
}
