package com.velrario.app.linggan.model;

/** A reward-ad video's exposure data, kept in LingGanData.rewardAdMap under the video id. */
public class RewardAdInfo {
    private String reportUrl;
    private String adId;
    private String adSlot;

    public String getReportUrl() { return reportUrl; }
    public void setReportUrl(String reportUrl) { this.reportUrl = reportUrl; }
    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public String getAdSlot() { return adSlot; }
    public void setAdSlot(String adSlot) { this.adSlot = adSlot; }
}
