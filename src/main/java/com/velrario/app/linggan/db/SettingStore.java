package com.velrario.app.linggan.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velrario.app.linggan.dao.ConfigDao;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.util.DatabaseHelper;

/**
 * The settings row under the names the screens use: load/getSettings/getCallSettings read it,
 * saveSettings writes it, setDefaultRing and setCallMode change one part of it.
 */
public class SettingStore extends ConfigDao {
    private final SQLiteDatabase db;

    public SettingStore(DatabaseHelper helper) {
        super(helper);
        db = helper.getWritableDatabase();
    }

    public CallSettings load() {
        return getConfig();
    }

    public CallSettings getSettings() {
        return getConfig();
    }

    public CallSettings getCallSettings() {
        return getConfig();
    }

    public void saveSettings(CallSettings settings) {
        saveConfig(settings);
    }

    public void setCallMode(int mode) {
        ContentValues values = new ContentValues();
        values.put("call_style", mode);
        db.update("lg_config", values, null, null);
    }

    public void setDefaultRing(int videoId, String name, String path) {
        ContentValues values = new ContentValues();
        values.put("default_video_id", videoId);
        values.put("default_call_name", name);
        values.put("default_call_path", path);
        db.update("lg_config", values, null, null);
    }

    /** The id of the default ring video, 0 if none was set. */
    public int getDefaultVideoId() {
        android.database.Cursor c = db.rawQuery("select default_video_id from lg_config limit 1", null);
        int id = c.moveToNext() ? c.getInt(0) : 0;
        c.close();
        return id;
    }
}
