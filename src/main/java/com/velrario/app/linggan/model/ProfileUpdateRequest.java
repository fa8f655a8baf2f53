package com.velrario.app.linggan.model;

/** A user's profile as updateProfile sends it: the user record (LoginSession). */
public class ProfileUpdateRequest extends LoginSession {
    public int getStatus() { return status; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setTicket(String ticket) { this.ticket = ticket; }
}
