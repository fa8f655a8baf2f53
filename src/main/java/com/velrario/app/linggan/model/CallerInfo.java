package com.velrario.app.linggan.model;

/**
 * One row of lg_friend_setting: the ring picked for one number (friend_name holds the number);
 * the call video is set only when the ring's video shows on the call screen.
 */
public class CallerInfo {
    private int callVideoId, ringVideoId;
    private String callVideoName, callVideoPath, ringVideoName, ringVideoPath, friendName;

    public int getCallVideoId() { return callVideoId; }
    public void setCallVideoId(int v) { callVideoId = v; }
    public int getRingVideoId() { return ringVideoId; }
    public void setRingVideoId(int v) { ringVideoId = v; }
    public String getCallVideoName() { return callVideoName; }
    public void setCallVideoName(String v) { callVideoName = v; }
    public String getCallVideoPath() { return callVideoPath; }
    public void setCallVideoPath(String v) { callVideoPath = v; }
    public String getRingVideoName() { return ringVideoName; }
    public void setRingVideoName(String v) { ringVideoName = v; }
    public String getRingVideoPath() { return ringVideoPath; }
    public void setRingVideoPath(String v) { ringVideoPath = v; }
    public String getFriendName() { return friendName; }
    public void setFriendName(String v) { friendName = v; }
}
