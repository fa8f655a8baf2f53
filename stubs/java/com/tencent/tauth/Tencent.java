package com.tencent.tauth;

import android.content.Context;

/** Stand-in for the QQ SDK's client: it only keeps the app id; QQ sign-in goes through the Umeng stand-in. */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }
}
