package com.velrario.app.linggan.model;

import java.io.Serializable;

/**
 * A user as the profile, fans and follows screens show one. The screens name some fields twice:
 * openid is the userId, name the nickname, contact and signature the intro (info), city the location.
 */
public class UserInfo implements Serializable {
    private String userId = "";
    private String headUrl = "";
    private String nickname = "";
    private String gender = "";
    private String birthday = "";
    private String info = "";
    private String location = "";
    private String bgUrl = "";
    private String level = "";
    private String note = "";
    private int likeCount;
    private int fansCount;
    private int userType;
    private int status;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getOpenid() { return userId; }
    public void setOpenid(String openid) { this.userId = openid; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getName() { return nickname; }
    public void setName(String name) { this.nickname = name; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getContact() { return info; }
    public void setSignature(String signature) { this.info = signature; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public void setCity(String city) { this.location = city; }
    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public void setLevel(String level) { this.level = level; }
    public void setNote(String note) { this.note = note; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getFansCount() { return fansCount; }
    public void setFansCount(int fansCount) { this.fansCount = fansCount; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public void setStatus(int status) { this.status = status; }
}
