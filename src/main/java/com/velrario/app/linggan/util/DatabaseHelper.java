package com.velrario.app.linggan.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's settings database: lg_config holds the one settings row (ConfigDao only updates it, so
 * it is seeded here), lg_friend_setting the per-number rings, lg_my_ring the ring videos I have
 * set. default_video_id keeps the id of the
 * default ring video for SongLoader.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "linggan.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lg_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, call_style INTEGER,"
                + " default_call_name TEXT, default_call_path TEXT, default_call_id INTEGER,"
                + " default_ring_name TEXT, default_ring_path TEXT, default_ring_id INTEGER,"
                + " is_auto_update INTEGER, is_linggan_mode INTEGER, is_only_wifi INTEGER,"
                + " ring_style INTEGER, default_video_id INTEGER)");
        db.execSQL("INSERT INTO lg_config (call_style, default_call_id, default_ring_id, is_auto_update,"
                + " is_linggan_mode, is_only_wifi, ring_style, default_video_id) VALUES (1, 0, 0, 1, 1, 0, 0, 0)");
        db.execSQL("CREATE TABLE lg_friend_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, friend_name TEXT,"
                + " call_video_id INTEGER, call_video_name TEXT, call_video_path TEXT,"
                + " ring_video_id INTEGER, ring_video_name TEXT, ring_video_path TEXT)");
        db.execSQL("CREATE TABLE lg_my_ring (video_id INTEGER PRIMARY KEY, name TEXT, net_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
