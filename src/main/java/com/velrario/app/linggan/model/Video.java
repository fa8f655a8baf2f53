/*
 * Serializable holder for one media item's listing data: names and text, image links, counts of
 * plays, downloads and likes, and several values kept as strings. Every field has a plain getter
 * and setter with no checks, and toString prints all fields on one line.
 */
package com.velrario.app.linggan.model;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * The fixed version id keeps serialized instances readable across builds while the field
     * layout stays compatible; changing it makes previously saved objects fail to deserialize.
     */
    private static final long serialVersionUID = -2850486508926819562L;

    // 视频id
    private int videoId;
    // 视频名称
    private String name;
    /**
     * Stored and returned as given; toString prints it under the label cp.
     */
    private String cp;
    // banner url
    private String banner;
    // icon url
    private String icon;
    // 视频描述
    private String desc;
    // 演唱者
    private String singer;
    // 视频类型
    private int type;
    // 视频url
    private String voiceUrl;
    // 视频时长
    private String timeLong;
    // 下载文件大小
    private String downFileSize;
    // 播放次数
    private int playNum;
    // 下载次数
    private int downNum;
    // 点赞次数
    private int praiseNum;
    /**
     * category, fancy and distinguish are free text with no validation; each has a plain getter
     * and setter.
     */
    private String category;
    private String fancy;
    private String distinguish;
    // 是否已点赞
    private String isPraise;

    /**
     * Leaves int fields at 0 and String fields null until setters fill them.
     */
    public Video() {
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns whatever URL text was set; nothing here checks its form.
     */
    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * Duration is kept as text, so no parsing or unit conversion happens here.
     */
    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    /**
     * Size is a String too, so its unit and format come from whatever code sets it.
     */
    public String getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(String downFileSize) {
        this.downFileSize = downFileSize;
    }

    /**
     * Counters are plain ints starting at 0 in a new instance; nothing here increments them or
     * rejects negatives.
     */
    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getDownNum() {
        return downNum;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFancy() {
        return fancy;
    }

    public void setFancy(String fancy) {
        this.fancy = fancy;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    /**
     * The liked state is a String, not a boolean, so callers compare text values set elsewhere.
     */
    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    @Override
    public String toString() {
        // Some labels differ from field names: videoId prints as id, voiceUrl as voiceurl,
        // timeLong as timelong, downFileSize as downfilesize and isPraise as is_praise; null
        // Strings print as null inside the quotes.
        return "Video{" +
                "id=" + videoId +
                ", name='" + name + '\'' +
                ", cp='" + cp + '\'' +
                ", banner='" + banner + '\'' +
                ", icon='" + icon + '\'' +
                ", desc='" + desc + '\'' +
                ", singer='" + singer + '\'' +
                ", type=" + type +
                ", voiceurl='" + voiceUrl + '\'' +
                ", timelong='" + timeLong + '\'' +
                ", downfilesize='" + downFileSize + '\'' +
                ", playNum=" + playNum +
                ", downNum=" + downNum +
                ", praiseNum=" + praiseNum +
                ", category='" + category + '\'' +
                ", fancy='" + fancy + '\'' +
                ", distinguish='" + distinguish + '\'' +
                ", is_praise='" + isPraise + '\'' +
                '}';
    }
}
