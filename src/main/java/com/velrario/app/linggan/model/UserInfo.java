/*
 * A user's public profile, held with private fields and a getter and setter for each. It
 * implements Serializable, so a whole instance can be put in an Intent or Bundle extra.
 */
package com.velrario.app.linggan.model;

import java.io.Serializable;

/**
 * A user's public profile: an author, a fan, a followed user, or the user a profile screen shows.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String nickname;
    private String headUrl;
    private String bgUrl;
    /**
     * gender here is a String, unlike the int gender of LoginSession, so copying between the two
     * needs a conversion.
     */
    private String gender;
    private String birthday;
    private String info;
    private String location;
    private String note;
    /**
     * level here is a String, while LoginSession holds a boolean.
     */
    private String level;
    private String city;
    private String userTag;
    /**
     * The counts and type default to 0 and accept any int, including negatives.
     */
    private int userType;
    private int likeCount;
    private int fansCount;
    /**
     * status has both a getter and a setter here, unlike LoginSession, which only sets it.
     */
    private int status;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getUserTag() { return userTag; }
    public void setUserTag(String userTag) { this.userTag = userTag; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getFansCount() { return fansCount; }
    public void setFansCount(int fansCount) { this.fansCount = fansCount; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
