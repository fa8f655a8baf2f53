package com.tencent.tauth;

import android.content.Context;

/** Stand-in for the QQ SDK's client: the app only creates it; QQ sign-in goes through the Umeng stand-in. */
public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
