package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi push client. There is no push service here: registering gives this
 * install a registration id, kept in the app's preferences, and no message ever arrives.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        if (prefs.getString("regid", null) == null) {
            prefs.edit().putString("regid", UUID.nameUUIDFromBytes((appId + appKey + context.getPackageName()).getBytes()).toString()).commit();
        }
        Logger.log("registered " + getRegId(context));
    }

    /** The registration id: null before registration. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regid", null);
    }
}
