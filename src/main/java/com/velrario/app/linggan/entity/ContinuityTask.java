package com.velrario.app.linggan.entity;

/**
 * One day of the seven-day task strip; complateTime is the yyyy-MM-dd it was claimed.
 */
public class ContinuityTask extends DayTask {
    private String complateTime;

    public String getComplateTime() {
        return complateTime;
    }

    public void setComplateTime(String complateTime) {
        this.complateTime = complateTime;
    }
}
