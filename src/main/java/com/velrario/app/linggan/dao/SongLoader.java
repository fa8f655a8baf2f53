package com.velrario.app.linggan.dao;

import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.SongInfo;
import com.velrario.app.linggan.util.DatabaseHelper;

/** The default ring video of the settings row, as the call screen reads it. */
public class SongLoader extends SettingStore {

    public SongLoader(DatabaseHelper helper) {
        super(helper);
    }

    public SongInfo getCurrentSong() {
        CallSettings settings = getConfig();
        return new SongInfo(settings == null ? null : settings.getDefaultCallPath(), getDefaultVideoId());
    }
}
