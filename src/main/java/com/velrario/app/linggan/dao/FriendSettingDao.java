/*
 * Stores per-friend video choices in lg_friend_setting, one CallerInfo per row, with friend_name
 * as the key that every update, delete and lookup matches on. Insert, update and the two finders
 * copy the same seven columns, so those column lists must change together. The database handle is
 * opened in the constructor and shared by all methods until close.
 */
package com.velrario.app.linggan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrario.app.linggan.model.CallerInfo;
import com.velrario.app.linggan.util.DatabaseHelper;

import java.util.LinkedList;

public class FriendSettingDao {

    private SQLiteDatabase database;

    public FriendSettingDao(DatabaseHelper helper) {
        database = helper.getWritableDatabase();
    }

    /**
     * There is no check for an existing row: inserting the same friend name twice leaves two rows,
     * and findByFriendName then returns only the first.
     */
    public void insertFriendSetting(CallerInfo setting) {
        ContentValues values = new ContentValues();
        values.put("call_video_id", setting.getCallVideoId());
        values.put("call_video_name", setting.getCallVideoName());
        values.put("call_video_path", setting.getCallVideoPath());
        values.put("ring_video_id", setting.getRingVideoId());
        values.put("ring_video_name", setting.getRingVideoName());
        values.put("ring_video_path", setting.getRingVideoPath());
        values.put("friend_name", setting.getFriendName());
        database.insert("lg_friend_setting", null, values);
    }

    /**
     * The row is found by the setting's own friend_name, so this cannot rename a friend: a changed
     * name matches other rows or none. With no match nothing is written and no row is added.
     */
    public void updateFriendSetting(CallerInfo setting) {
        ContentValues values = new ContentValues();
        values.put("call_video_id", setting.getCallVideoId());
        values.put("call_video_name", setting.getCallVideoName());
        values.put("call_video_path", setting.getCallVideoPath());
        values.put("ring_video_id", setting.getRingVideoId());
        values.put("ring_video_name", setting.getRingVideoName());
        values.put("ring_video_path", setting.getRingVideoPath());
        values.put("friend_name", setting.getFriendName());
        String[] ss = {
                setting.getFriendName()
        };
        database.update("lg_friend_setting", values, "friend_name=?", ss);
    }

    /**
     * Removes every row whose friend_name equals the argument; an unknown name deletes nothing.
     */
    public void deleteFriendSetting(String setting) {
        String[] ss = {
                setting
        };
        database.delete("lg_friend_setting", "friend_name=?", ss);
    }

    /**
     * Exceptions from closing are ignored; the DAO cannot be used for queries afterwards.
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

    /**
     * Returns null when no row has this name; with duplicates the first row the query yields wins.
     * The name is bound as a parameter, not spliced into the SQL.
     */
    public CallerInfo findByFriendName(String friender_name) {
        CallerInfo friendSetting = null;
        String[] params = {
                friender_name
        };
        Cursor cursor = database.rawQuery("select * from lg_friend_setting where friend_name=?",
                params);
        if (cursor.moveToNext()) {
            friendSetting = new CallerInfo();

            // Columns are looked up by name, so their order in the table does not matter.
            friendSetting.setCallVideoId(cursor.getInt(cursor.getColumnIndex("call_video_id")));
            friendSetting.setCallVideoName(cursor.getString(cursor
                    .getColumnIndex("call_video_name")));
            friendSetting.setCallVideoPath(cursor.getString(cursor
                    .getColumnIndex("call_video_path")));
            friendSetting.setFriendName(cursor.getString(cursor
                    .getColumnIndex("friend_name")));
            friendSetting.setRingVideoId(cursor.getInt(cursor.getColumnIndex("ring_video_id")));
            friendSetting.setRingVideoName(cursor.getString(cursor
                    .getColumnIndex("ring_video_name")));
            friendSetting.setRingVideoPath(cursor.getString(cursor
                    .getColumnIndex("ring_video_path")));

        }
        cursor.close();
        return friendSetting;
    }

    /**
     * Returns an empty list, never null, when the table has no rows; rows come in whatever order
     * SQLite returns them, as no order by is given.
     */
    public LinkedList<CallerInfo> findAll() {
        LinkedList<CallerInfo> settings = new LinkedList<CallerInfo>();
        Cursor cursor = database.rawQuery("select * from lg_friend_setting ", null);
        while (cursor.moveToNext()) {

            // A fresh CallerInfo per row, so list entries never share state.
            CallerInfo friendSetting = new CallerInfo();
            friendSetting.setCallVideoId(cursor.getInt(cursor.getColumnIndex("call_video_id")));
            friendSetting.setCallVideoName(cursor.getString(cursor
                    .getColumnIndex("call_video_name")));
            friendSetting.setCallVideoPath(cursor.getString(cursor
                    .getColumnIndex("call_video_path")));
            friendSetting.setFriendName(cursor.getString(cursor
                    .getColumnIndex("friend_name")));
            friendSetting.setRingVideoId(cursor.getInt(cursor.getColumnIndex("ring_video_id")));
            friendSetting.setRingVideoName(cursor.getString(cursor
                    .getColumnIndex("ring_video_name")));
            friendSetting.setRingVideoPath(cursor.getString(cursor
                    .getColumnIndex("ring_video_path")));
            settings.add(friendSetting);
        }
        cursor.close();
        return settings;
    }
}
