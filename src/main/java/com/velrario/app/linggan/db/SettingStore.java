package com.velrario.app.linggan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrario.app.linggan.dao.ConfigDao;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings row (getConfig, saveSettings), the parts of it that change alone (call mode,
 * default ring), and my rings: the ring videos I have set, mine or my friends'.
 */
public class SettingStore extends ConfigDao {
    private final SQLiteDatabase db;

    public SettingStore(DatabaseHelper helper) {
        super(helper);
        db = helper.getWritableDatabase();
    }

    /**
     * Sets the video as my ring (number null) or as the ring of that number, and keeps it among my
     * rings. useVideo false keeps only its sound for my ring.
     */
    public static void setRing(Context context, String number, VideoInfo info, boolean useVideo) {
        DatabaseHelper helper = new DatabaseHelper(context);
        String path = FileUtils.getVideoFilePath(info);
        if (number == null) {
            SettingStore store = new SettingStore(helper);
            store.setDefaultRing(info.getId(), info.getVideoName(), path, useVideo);
            store.addRing(info);
        } else {
            new CallerInfoStore(helper).setRing(number, info.getId(), info.getVideoName(), path, useVideo);
            new SettingStore(helper).addRing(info);
        }
        helper.close();
    }

    /** Stores the call mode (1..6) that the call screens show. */
    public static void saveCallMode(Context context, int mode) {
        DatabaseHelper helper = new DatabaseHelper(context);
        new SettingStore(helper).setCallMode(mode);
        helper.close();
    }

    public void saveSettings(CallSettings settings) {
        saveConfig(settings);
    }

    public void setCallMode(int mode) {
        ContentValues values = new ContentValues();
        values.put("call_style", mode);
        db.update("lg_config", values, null, null);
    }

    public void setDefaultRing(int videoId, String name, String path, boolean useVideo) {
        ContentValues values = new ContentValues();
        values.put("default_video_id", videoId);
        values.put("default_call_name", name);
        values.put("default_call_path", path);
        values.put("ring_style", useVideo ? 0 : 1);
        db.update("lg_config", values, null, null);
    }

    /** The id of the default ring video, 0 if none was set. */
    public int getDefaultVideoId() {
        Cursor c = db.rawQuery("select default_video_id from lg_config limit 1", null);
        int id = c.moveToNext() ? c.getInt(0) : 0;
        c.close();
        return id;
    }

    public void addRing(VideoInfo info) {
        ContentValues values = new ContentValues();
        values.put("video_id", info.getId());
        values.put("name", info.getVideoName());
        values.put("net_url", info.getNetUrl());
        db.replace("lg_my_ring", null, values);
    }

    public void deleteRing(int videoId) {
        db.delete("lg_my_ring", "video_id=?", new String[]{String.valueOf(videoId)});
    }

    /** My rings, the latest first. */
    public List<VideoInfo> getRings() {
        List<VideoInfo> rings = new ArrayList<VideoInfo>();
        Cursor c = db.rawQuery("select video_id, name, net_url from lg_my_ring order by rowid desc", null);
        while (c.moveToNext()) {
            VideoInfo info = new VideoInfo();
            info.setId(c.getInt(0));
            info.setVideoName(c.getString(1));
            info.setNetUrl(c.getString(2));
            rings.add(info);
        }
        c.close();
        return rings;
    }
}
