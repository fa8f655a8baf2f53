/*
 * Holds one video for the app's lists, filled either from a server VideoRecord through
 * fromVideoRecord or field by field for user-made videos. Several setters clean their input: names
 * and authors get fixed text for placeholders, and sizes get an "MB"-style suffix. Alias methods
 * such as setVid, setName and getUrl forward to the main fields, so both spellings share one
 * value. Identity depends on type, server videos by id and user videos by diyVideoPath, and
 * natural order is by the local file's modified time, newest first.
 */
package com.velrario.app.linggan.model;

import android.text.TextUtils;
import android.util.Log;

import com.velrario.app.api.bean.VideoRecord;
import com.velrario.app.linggan.util.FileUtils;

import java.io.File;
import java.io.Serializable;

public class VideoInfo implements Serializable, Comparable {

    private static final long serialVersionUID = -3155669725236331270L;

    /** 是否置顶 */
    private boolean isTop;

    private String cacheName;

    private int id;

    /**
     * 视频时长
     */
    private String videoTime;
    /**
     * 视频大小
     */
    private String videoSize;
    /**
     * 视频名称
     */
    private String videoName;
    /**
     * 视频创作者
     */
    private String videoAuthor;
    /**
     * 图片url
     */
    private String picUrl;
    private String picUrlBig;

    private String content;

    private int shareNum;

    private int downloadNum;

    private int praiseNum;

    /**
     * getUrl and getVideoKey both return this field.
     */
    private String netUrl;

    private long filesize;

    /**
     * Selects the identity rule in equals and hashCode: 0 uses id, 1 uses diyVideoPath.
     */
    private int type;

    /** 是否已审核 */
    private boolean isPassed;

    /** 点赞数量 */
    private int zanCount;

    /** 评论数量 */
    private int commentCount;

    /** 播放数量 */
    private int previewCount;

    private String diyVideoPath;

    /** "激励广告" marks a reward-ad video; never null. */
    private String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** The key a download and the load statistics know the video by: its URL. */
    public String getVideoKey() {
        return getNetUrl();
    }

    /** 2: the video can only be a sound ring, not a video ring. */
    public int getVideoType() {
        return getType();
    }

    /** the uploader's name */
    public void setName(String name) {
        // Goes through setVideoAuthor, so a null or empty name becomes the placeholder author.
        setVideoAuthor(name);
    }

    /** the title the user gave */
    public void setVid(String vid) {
        // Goes through setVideoName, so a null title throws NullPointerException there.
        setVideoName(vid);
    }

    public void setPath(String path) {
        setDiyVideoPath(path);
    }

    public void setThumbnail(String thumbnailPath) {
        setPicUrl(thumbnailPath);
    }

    /**
     * Stores the byte count in filesize; the text size in videoSize is not touched.
     */
    public void setSize(long size) {
        setFilesize(size);
    }

    public void setDuration(String duration) {
        setVideoTime(duration);
    }

    public String getUrl() {
        return getNetUrl();
    }

    public String getDiyVideoPath() {
        return diyVideoPath;
    }

    public void setDiyVideoPath(String diyVideoPath) {
        // Every assignment is logged at verbose level under the tag getPlayUrl.
        Log.v("getPlayUrl", "setDiyVideoPath:" + diyVideoPath);
        this.diyVideoPath = diyVideoPath;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getPreviewCount() {
        return previewCount;
    }

    public void setPreviewCount(int previewCount) {
        this.previewCount = previewCount;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getType() {
        return type;
    }

    public boolean isPassed() {
        return isPassed;
    }

    public void setPassed(boolean isPassed) {
        this.isPassed = isPassed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicUrlBig() {
        return picUrlBig;
    }

    public void setPicUrlBig(String picUrlBig) {
        this.picUrlBig = picUrlBig;
    }

    public void setId(int id) {

        this.id = id;
    }

    /**
     * get
     * 
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * get
     * 
     * @return the videoTime
     */
    public String getVideoTime() {
        return videoTime;
    }

    /**
     * get
     * 
     * @return the videoSize
     */
    public String getVideoSize() {
        return videoSize;
    }

    /**
     * get
     * 
     * @return the videoName
     */
    /** The title the lists show: the video's name. */
    public String getTitle() {
        return getVideoName();
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * get
     * 
     * @return the videoAuthor
     */
    public String getVideoAuthor() {
        return videoAuthor;
    }

    /**
     * get
     * 
     * @return the picUrl
     */
    public String getPicUrl() {
        return picUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    @Override
    public String toString() {
        // Lists fields for logs; label, cacheName and sortOrder are left out.
        return "VideoInfos [id=" + id + ", isTop=" + isTop + ", videoTime=" + videoTime
                + ", videoSize=" + videoSize + ", videoName=" + videoName + ", videoAuthor="
                + videoAuthor + ", picurl=" + picUrl + ", picurlbig=" + picUrlBig + ", content="
                + content + ", shareNum=" + shareNum + ", downloadNum=" + downloadNum + ", praiseNum="
                + praiseNum + ", netUrl=" + netUrl + ", filesize=" + filesize + ", type=" + type
                + ", isPassed=" + isPassed + ", zanCount=" + zanCount + ", commentCount="
                + commentCount + ", previewCount=" + previewCount + ", diyVideoPath:" + diyVideoPath
                + "]";
    }

    /**
     * Copied from the record but not used by compareTo, which orders by file time.
     */
    private int sortOrder;

    public int getShareNum() {
        return shareNum;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public long getFilesize() {
        return filesize;
    }

    /**
     * Leaves every field at its default except label, which starts empty; videoName and videoSize
     * stay null until set.
     */
    public VideoInfo() {

    }

    public VideoInfo(VideoRecord record) {
        this.fromVideoRecord(record);
    }

    /**
     * Each value goes through its setter, so the name, author and size rules apply; a record with
     * a null name or size throws NullPointerException. cacheName, diyVideoPath, label, content,
     * zanCount and previewCount are not copied and keep whatever they held.
     */
    public void fromVideoRecord(VideoRecord videoRecord) {
        this.setType(0);
        this.setVideoTime(videoRecord.getVideoTime());
        this.setId(videoRecord.getId());
        this.setShareNum(videoRecord.getShareNum());
        this.setVideoName(videoRecord.getVideoName());
        this.setVideoAuthor(videoRecord.getVideoAuthor());
        this.setPicUrl(videoRecord.getPicUrl());
        this.setType(videoRecord.getType());
        this.setVideoSize(videoRecord.getVideoSize());
        this.setDownloadNum(videoRecord.getDownloadNum());
        this.setPraiseNum(videoRecord.getPraiseNum());
        this.setNetUrl(videoRecord.getNetUrl());
        this.setFilesize(videoRecord.getFilesize());
        this.setTop(videoRecord.isTop());
        this.setPassed(videoRecord.isPassed());
        this.setPicUrlBig(videoRecord.getPicUrlBig());
        this.setCommentCount(videoRecord.getCommentCount());
        this.setSortOrder(videoRecord.getSortOrder());
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * The size must be non-null. An "M" and then a "B" are appended when missing, in either case,
     * and a leading dot gets a zero: "12.5" becomes "12.5MB" and ".5" becomes "0.5MB". The dot
     * test runs last, on the suffixed text.
     */
    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        if (this.videoSize.indexOf("m") < 0 && this.videoSize.indexOf("M") < 0) {
            this.videoSize = this.videoSize + "M";
        }
        if (this.videoSize.indexOf("b") < 0 && this.videoSize.indexOf("B") < 0) {
            this.videoSize = this.videoSize + "B";
        }
        if (this.videoSize.indexOf(".") == 0) {
            this.videoSize = "0" + this.videoSize;
        }
    }

    /**
     * Only exact, case-sensitive matches are replaced; the name must be non-null since equals is
     * called on it.
     */
    public void setVideoName(String videoName) {

        this.videoName = videoName;
        if (this.videoName.equals("defaultring.mp4")) {
            this.videoName = "铃感来电默认视频";
        }
        if (this.videoName.equals("无")) {
            this.videoName = "佚名";
        }
    }

    /**
     * Never leaves videoAuthor null or empty. Text starting with "<" is cleared first and then,
     * being empty, replaced by the placeholder: "<b>x</b>" ends up as "佚名", as do null, "" and
     * "无".
     */
    public void setVideoAuthor(String videoAuthor) {
        this.videoAuthor = videoAuthor;
        if (this.videoAuthor != null && this.videoAuthor.startsWith("<")) {
            this.videoAuthor = "";
        }
        if (this.videoAuthor == null || this.videoAuthor.length() == 0) {
            this.videoAuthor = "佚名";
        } else if (this.videoAuthor.equals("无")) {
            this.videoAuthor = "佚名";
        }
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    /**
     * get
     * 
     * @return the sortOrder
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * set
     * 
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Matches equals: the server id for type 0, diyVideoPath for type 1.
     */
    @Override
    public int hashCode() {
        // Any type other than 1 hashes by id; a null or empty path hashes to 0.
        return type == 1 ? TextUtils.isEmpty(diyVideoPath) ? 0 : diyVideoPath.hashCode() : id;
    }

    @Override
    public boolean equals(Object o) {
        // Only this object's type picks the rule, and a type other than 0 or 1 never matches
        // anything, not even itself. The argument must be a non-null VideoInfo.
        VideoInfo info = (VideoInfo) o;
        if ((type == 0 && (id == info.getId())) || (type == 1 && TextUtils.equals(diyVideoPath, info.getDiyVideoPath()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(Object another) {
        // Natural order is file modification time; the argument must be a VideoInfo.
        return compareByModifiedTime((VideoInfo) another);
    }

    /**
     * 按本地文件修改时间比较，较新的排在前面；不存在的文件排在最后，修改时间相同时视为相等
     */
    public int compareByModifiedTime(VideoInfo another) {
        int result = 0;

        // Both paths come from FileUtils.getVideoFilePath, and each comparison reads the file
        // system, so sorting a long list checks every file many times.
        File file1 = new File(FileUtils.getVideoFilePath(this));
        File file2 = new File(FileUtils.getVideoFilePath(another));

        // Example: this file modified at 2000 and the other at 1000 gives -1, so this item sorts
        // first. A missing file's lastModified is 0, so it sorts after every existing one.
        if (file2.exists() || file1.exists()) {
            // With neither file present the result stays 0, so missing files tie with each other.
            long time = file2.lastModified();
            if (file1.lastModified() > time) {
                result = -1;
            } else if (file1.lastModified() < time) {
                result = 1;
            }
        }

        return result;
    }

}
