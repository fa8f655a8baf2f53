package com.velrario.app.linggan.f;

import android.content.Context;

import com.velrario.app.linggan.d.NativeAdItem;

import org.json.JSONException;

import java.util.List;

/**
 * Stand-in for the ad SDK's native ad loader (an ad service is not rebuilt): it has no ads to
 * give, so it adds none to the list.
 */
public class NativeAdLoader {
    public void loadAds(Context context, int count, List<NativeAdItem> out, String type) throws JSONException {
    }
}
