package com.velrario.app.linggan.util;

import android.content.Context;
import android.util.Log;

import com.velrario.app.linggan.model.NativeAdItem;

/** The ad helper: no shared comment ad, the ad slot is only kept, and an ad exposure is only logged. */
public class AdUtil {
    public static NativeAdItem commentAd;
    public static String adSlot;

    public static void setAdSlot(Context context, String slot) {
        adSlot = slot;
    }

    public static void reportAdShow(Context context, String reportUrl, int x, int y, String adId, String slot) {
        Log.d("AdUtil", "ad shown " + adId + " " + slot + " " + reportUrl);
    }
}
