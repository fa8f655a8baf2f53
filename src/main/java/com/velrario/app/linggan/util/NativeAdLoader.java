package com.velrario.app.linggan.util;

import android.content.Context;

import com.velrario.app.linggan.model.NativeAdItem;

import org.json.JSONException;

import java.util.List;

/**
 * Stand-in for the ad SDK's native ad loader (an ad service is not rebuilt): it appends the count
 * of plain placeholder ads asked for, each holding only its title.
 */
public class NativeAdLoader {
    public void loadAds(Context context, int count, List<NativeAdItem> out, String type) throws JSONException {
        for (int i = 0; i < count; i++) {
            out.add(new NativeAdItem("广告位"));
        }
    }
}
