/*
 * Holds the signed-in user's login state, platform and profile in one mutable record. Its fields
 * are package-private rather than private. That lets ProfileUpdateRequest, in the same package,
 * read status and write sessionId and ticket, which this class exposes only partly.
 */
package com.velrario.app.linggan.model;

/**
 * The signed-in user: one record that LingGanData.loginUser (and AppConfig.loginSession while
 * signed in) holds. Platform 1 = WeChat, 2 = QQ, 3 = Sina.
 * LingGanData stores it in the preferences field by field.
 */
public class LoginSession {
    /**
     * A new instance starts signed out (false) on platform 0.
     */
    boolean loggedIn;
    int platform;
    String userId;
    String token;
    String account;
    String sessionId;
    String ticket;
    String nickname;
    String headUrl;
    String bgUrl;
    String birthday;
    String info;
    String location;
    String note;
    String city;
    String userTag;
    /**
     * gender is an int here, while UserInfo keeps it as a String.
     */
    int gender;
    /**
     * status has a setter but no getter in this class; ProfileUpdateRequest.getStatus reads it.
     */
    int status;
    int userType;
    int likeCount;
    int fansCount;
    /**
     * level has only a setter in this class, and nothing shown here reads it back.
     */
    boolean level;

    public boolean isLoggedIn() { return loggedIn; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public int getPlatform() { return platform; }
    public void setPlatform(int platform) { this.platform = platform; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    /**
     * sessionId and ticket have no setters here. They are written through ProfileUpdateRequest or
     * by direct field access within the package.
     */
    public String getSessionId() { return sessionId; }
    public String getTicket() { return ticket; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    /**
     * True only for a non-null nickname of at least one character, so a single space still counts.
     */
    public boolean hasNickname() { return nickname != null && nickname.length() > 0; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public void setStatus(int status) { this.status = status; }
    public String getUserTag() { return userTag; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getFansCount() { return fansCount; }
    public void setFansCount(int fansCount) { this.fansCount = fansCount; }
    public void setLevel(boolean level) { this.level = level; }
}
