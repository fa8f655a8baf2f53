package com.velrario.app.linggan.model;

/**
 * A user's profile as sent to the server by updateProfile. The screens name some fields twice:
 * openid is the userId, nickname (and userName) the name, info (and signature) the contact line.
 */
public class ProfileUpdateRequest {
    private String userId;
    private String sessionId;
    private String ticket;
    private String headUrl;
    private String name;
    private String info;
    private String birthday;
    private int gender;
    private String location;
    private String bgUrl;
    private int status;
    private int userType;
    private String userTag;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getOpenid() { return userId; }
    public void setOpenid(String openid) { this.userId = openid; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNickname() { return name; }
    public void setNickname(String nickname) { this.name = nickname; }
    public String getUserName() { return name; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getContact() { return info; }
    public void setContact(String contact) { this.info = contact; }
    public String getSignature() { return info; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public int getStatus() { return status; }
    public int getUserType() { return userType; }
    public String getUserTag() { return userTag; }
}
