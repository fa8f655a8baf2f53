package com.velrario.app.linggan.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Progress records of the task conditions: what the user did, when. Dates are yyyyMMdd.
 */
public class ConditionDao {

    private final TaskDatabaseHelper helper;

    public ConditionDao(TaskDatabaseHelper helper) {
        this.helper = helper;
    }

    /** Records one action of the user today. */
    public void addRecord(String userId, String itemKey) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("item_key", itemKey);
        values.put("record_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        helper.getWritableDatabase().insert("condition_record", null, values);
    }

    /**
     * The record ids of the user for the key since the date. The user id and key come quoted by
     * DatabaseUtils.sqlEscapeString; they are unquoted and bound as parameters.
     */
    public List<Integer> queryRecords(String quotedUserId, String quotedItemKey, String sinceDate) {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT _id FROM condition_record WHERE user_id = ?"
                + " AND item_key = ? AND record_date >= ? ORDER BY _id",
                new String[]{unquote(quotedUserId), unquote(quotedItemKey), sinceDate});
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    /** Uses up the n oldest records of the user for the key since the date. */
    public void consumeRecords(String userId, String itemKey, String sinceDate, int n) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM condition_record WHERE _id IN (SELECT _id FROM condition_record WHERE user_id = ? AND item_key = ?"
                + " AND record_date >= ? ORDER BY _id LIMIT ?)", new Object[]{userId, itemKey, sinceDate, n});
    }

    private static String unquote(String quoted) {
        return quoted.substring(1, quoted.length() - 1).replace("''", "'");
    }

    public void close() {
        helper.close();
    }
}
