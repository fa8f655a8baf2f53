package com.velrario.app.linggan.model;

/**
 * A user's profile as updateProfile sends it: the user record (LoginSession) with the getters the
 * profile screens read under their other names.
 */
public class ProfileUpdateRequest extends LoginSession {
    public String getName() { return nickname; }
    public String getContact() { return info; }
    public String getSignature() { return info; }
    public int getStatus() { return status; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setTicket(String ticket) { this.ticket = ticket; }
}
