package com.velrario.app.linggan.util;

/** StatusBarConfig under the name the video screens use. */
public class BarConfig extends StatusBarConfig {
    public BarConfig(boolean enabled, int colorRes) {
        super(enabled, colorRes);
    }
}
