/*
 * Builds VideoRecord objects from JSON rows, either one row or a whole array in order. It copies
 * the same keys as VideoRecord.parse but is strict about id: a row without a usable id throws
 * JSONException, which aborts the whole array.
 */
package com.velrario.app.api.parser;

import com.velrario.app.api.bean.VideoRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's video rows, whose keys are VideoRecord's field names.
 */
public class JsonUtils {

    public static VideoRecord parseVideoRecord(JSONObject json) throws JSONException {
        VideoRecord record = new VideoRecord();
        // getInt throws when id is missing or not a number, so {"videoName":"x"} fails here; every
        // other key falls back to 0, false or "" as in VideoRecord.parse.
        record.id = json.getInt("id");
        record.type = json.optInt("type");
        record.videoTime = json.optString("videoTime");
        record.videoName = json.optString("videoName");
        record.videoAuthor = json.optString("videoAuthor");
        record.videoSize = json.optString("videoSize");
        record.picUrl = json.optString("picUrl");
        record.picUrlBig = json.optString("picUrlBig");
        record.netUrl = json.optString("netUrl");
        record.shareNum = json.optInt("shareNum");
        record.downloadNum = json.optInt("downloadNum");
        record.praiseNum = json.optInt("praiseNum");
        record.commentCount = json.optInt("commentCount");
        record.sortOrder = json.optInt("sortOrder");
        record.filesize = json.optLong("filesize");
        record.top = json.optBoolean("top");
        record.passed = json.optBoolean("passed");
        return record;
    }

    public static List<VideoRecord> parseVideoRecords(JSONArray array) throws JSONException {
        List<VideoRecord> records = new ArrayList<VideoRecord>();
        // Keeps the array's order. getJSONObject throws when an element is not an object, so one
        // bad row fails the call and no partial list is returned.
        for (int i = 0; i < array.length(); i++) {
            records.add(parseVideoRecord(array.getJSONObject(i)));
        }
        return records;
    }
}
