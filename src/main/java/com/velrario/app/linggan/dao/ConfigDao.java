/*
 * Reads and writes the app's call settings, kept as one row of the lg_config table, mapping each
 * column to a CallSettings field. getConfig and saveConfig use the same column-to-field pairs, so
 * a field added to one must be added to the other. The database is opened once in the constructor
 * and held until close.
 */
package com.velrario.app.linggan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.util.DatabaseHelper;

public class ConfigDao {

    private SQLiteDatabase database;

    public ConfigDao(DatabaseHelper helper) {
        database = helper.getWritableDatabase();
    }

    public CallSettings getConfig() {
        CallSettings config = null;
        // Only the first row is read; an empty table leaves config null, and that null is what
        // callers get back.
        Cursor cursor = database.rawQuery("select * from lg_config limit 1", null);
        if (cursor.moveToNext()) {
            config = new CallSettings();

            config.setCallStyle(cursor.getInt(cursor.getColumnIndex("call_style")));
            config.setDefaultCallName(cursor.getString(cursor
                    .getColumnIndex("default_call_name")));
            config.setDefaultCallPath(cursor.getString(cursor
                    .getColumnIndex("default_call_path")));
            // default_call_id feeds displayStyle and, below, default_ring_id feeds vibrateMode;
            // saveConfig writes them back to the same columns.
            config.setDisplayStyle(cursor.getInt(cursor.getColumnIndex("default_call_id")));
            config.setDefaultRingName(cursor.getString(cursor
                    .getColumnIndex("default_ring_name")));
            config.setDefaultRingPath(cursor.getString(cursor
                    .getColumnIndex("default_ring_path")));
            config.setVibrateMode(cursor.getInt(cursor.getColumnIndex("default_ring_id")));
            config.setAutoUpdate(cursor.getInt(cursor.getColumnIndex("is_auto_update")));
            config.setLingganMode(cursor.getInt(cursor.getColumnIndex("is_linggan_mode")));
            config.setOnlyWifi(cursor.getInt(cursor.getColumnIndex("is_only_wifi")));
            config.setRingStyle(cursor.getInt(cursor.getColumnIndex("ring_style")));

        }
        cursor.close();
        return config;
    }

    public void saveConfig(CallSettings config) {
        ContentValues values = new ContentValues();
        values.put("call_style", config.getCallStyle());
        values.put("default_call_name", config.getDefaultCallName());
        values.put("default_call_path", config.getDefaultCallPath());
        values.put("default_ring_name", config.getDefaultRingName());
        values.put("default_ring_path", config.getDefaultRingPath());
        values.put("default_call_id", config.getDisplayStyle());
        values.put("default_ring_id", config.getVibrateMode());
        values.put("is_auto_update", config.getAutoUpdate());
        values.put("is_linggan_mode", config.getLingganMode());
        values.put("is_only_wifi", config.getOnlyWifi());
        values.put("ring_style", config.getRingStyle());

        // A null where clause updates every row of lg_config. Nothing is inserted, so on an empty
        // table the settings are not stored.
        database.update("lg_config", values, null, null);
    }

    /**
     * Errors while closing are swallowed; later queries through this object run against the closed
     * database.
     */
    public void close() {
        try {
            if (null != database) {
                database.close();
            }
        } catch (Exception e) {
            // 关闭失败时忽略
        }
    }

}
