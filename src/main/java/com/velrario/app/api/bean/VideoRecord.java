/*
 * Holds one video row's fields, and parse builds one from a JSON object. Parsing is lenient: a
 * missing key gives 0, false or an empty string instead of an error.
 */
package com.velrario.app.api.bean;

/** A video as a server list row holds it; VideoInfo(VideoRecord) copies it. */
public class VideoRecord {
    /**
     * Zero when the row has no id; JsonUtils.parseVideoRecord throws in that case instead.
     */
    public int id;
    public int type;
    public String videoTime;
    public String videoName;
    public String videoAuthor;
    /**
     * Text as the server sends it; the numeric filesize below is read separately from its own key.
     */
    public String videoSize;
    public String picUrl;
    public String picUrlBig;
    public String netUrl;
    public int shareNum;
    public int downloadNum;
    public int praiseNum;
    public int commentCount;
    public int sortOrder;
    public long filesize;
    public boolean top;
    public boolean passed;

    /** A record as the server sends it (the same member names). */
    public static VideoRecord parse(org.json.JSONObject o) {
        VideoRecord r = new VideoRecord();
        r.id = o.optInt("id");
        r.type = o.optInt("type");
        r.videoTime = o.optString("videoTime");
        r.videoName = o.optString("videoName");
        r.videoAuthor = o.optString("videoAuthor");
        r.videoSize = o.optString("videoSize");
        r.picUrl = o.optString("picUrl");
        r.picUrlBig = o.optString("picUrlBig");
        r.netUrl = o.optString("netUrl");
        r.shareNum = o.optInt("shareNum");
        r.downloadNum = o.optInt("downloadNum");
        r.praiseNum = o.optInt("praiseNum");
        r.commentCount = o.optInt("commentCount");
        r.sortOrder = o.optInt("sortOrder");
        r.filesize = o.optLong("filesize");
        r.top = o.optBoolean("top");
        r.passed = o.optBoolean("passed");
        return r;
    }

    /**
     * Getters only; the public fields can also be written directly, as JsonUtils does.
     */
    public int getId() { return id; }
    public int getType() { return type; }
    public String getVideoTime() { return videoTime; }
    public String getVideoName() { return videoName; }
    public String getVideoAuthor() { return videoAuthor; }
    public String getVideoSize() { return videoSize; }
    public String getPicUrl() { return picUrl; }
    public String getPicUrlBig() { return picUrlBig; }
    public String getNetUrl() { return netUrl; }
    public int getShareNum() { return shareNum; }
    public int getDownloadNum() { return downloadNum; }
    public int getPraiseNum() { return praiseNum; }
    public int getCommentCount() { return commentCount; }
    public int getSortOrder() { return sortOrder; }
    public long getFilesize() { return filesize; }
    public boolean isTop() { return top; }
    public boolean isPassed() { return passed; }
}
