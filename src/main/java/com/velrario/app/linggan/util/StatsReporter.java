package com.velrario.app.linggan.util;

import android.content.Context;

/**
 * Install attribution of an advertised app: the ad's tracking URL and its times, and the report.
 */
public class StatsReporter {

    /** Set when an advertised APK has been downloaded; the next package install reports it. */
    public static boolean installReportPending = false;

    /** Calls the tracking URL (HTTP GET) off the main thread. */
    public static void report(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.fetchContent(url);
            }
        }).start();
    }

    /** The tracking URL template of the current ad and when it was answered and made ready. */
    public static class ReportTimes {
        static String reportUrl = "";
        static long responseTime;
        static long readyTime;

        public static void setAd(String url, long answeredAt) {
            reportUrl = url;
            responseTime = answeredAt;
        }

        public static void setReady(long time) {
            readyTime = time;
        }

        public static String getReportUrl() {
            return reportUrl;
        }

        public static long getResponseTime() {
            return responseTime;
        }

        public static long getReadyTime() {
            return readyTime;
        }
    }
}
