package com.velrario.app.linggan.d;

/**
 * A reward-ad video's report data (LingGanData.rewardAdMap, keyed by video id).
 */
public class RewardAdInfo {
    private String reportUrl;
    private String adId;
    private String adSlot;

    public RewardAdInfo(String reportUrl, String adId, String adSlot) {
        this.reportUrl = reportUrl;
        this.adId = adId;
        this.adSlot = adSlot;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdSlot() {
        return adSlot;
    }
}
