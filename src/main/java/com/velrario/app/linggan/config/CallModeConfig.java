package com.velrario.app.linggan.config;

/**
 * CallModeSetActivity's name for the stored call mode (1..6): load() reads AppConfig.callMode,
 * save() stores the picked one there.
 */
public class CallModeConfig {
    public static int selectedIndex = 1;

    public static void load() {
        selectedIndex = AppConfig.callMode;
    }

    public static void save(boolean changed) {
        AppConfig.callMode = selectedIndex;
        AppConfig.setConfigChanged(changed);
    }
}
