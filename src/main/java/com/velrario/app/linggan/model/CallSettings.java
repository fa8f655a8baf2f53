/*
 * Holds one settings row as ints and strings, read and written through paired getters and setters
 * that do no checking.
 */
package com.velrario.app.linggan.model;

/**
 * The one settings row of lg_config (ConfigDao). The call mode 1..6 is call_style and the default
 * ring video is default_call_path.
 */
public class CallSettings {
    /**
     * Every option is an int rather than a boolean, so any value a caller sets is kept unchanged.
     * Unset options read as 0.
     */
    private int callStyle, displayStyle, vibrateMode, autoUpdate, lingganMode, onlyWifi, ringStyle;
    /**
     * Name and path come in pairs, for the default call video and the default ring. Unset strings
     * read as null.
     */
    private String defaultCallName, defaultCallPath, defaultRingName, defaultRingPath;

    /**
     * No range check is made, so a call style outside 1..6 is stored as is.
     */
    public int getCallStyle() { return callStyle; }
    public void setCallStyle(int v) { callStyle = v; }
    public int getDisplayStyle() { return displayStyle; }
    public void setDisplayStyle(int v) { displayStyle = v; }
    public int getVibrateMode() { return vibrateMode; }
    public void setVibrateMode(int v) { vibrateMode = v; }
    public int getAutoUpdate() { return autoUpdate; }
    public void setAutoUpdate(int v) { autoUpdate = v; }
    public int getLingganMode() { return lingganMode; }
    public void setLingganMode(int v) { lingganMode = v; }
    public int getOnlyWifi() { return onlyWifi; }
    public void setOnlyWifi(int v) { onlyWifi = v; }
    public int getRingStyle() { return ringStyle; }
    public void setRingStyle(int v) { ringStyle = v; }
    public String getDefaultCallName() { return defaultCallName; }
    public void setDefaultCallName(String v) { defaultCallName = v; }
    public String getDefaultCallPath() { return defaultCallPath; }
    public void setDefaultCallPath(String v) { defaultCallPath = v; }
    public String getDefaultRingName() { return defaultRingName; }
    public void setDefaultRingName(String v) { defaultRingName = v; }
    public String getDefaultRingPath() { return defaultRingPath; }
    public void setDefaultRingPath(String v) { defaultRingPath = v; }
}
