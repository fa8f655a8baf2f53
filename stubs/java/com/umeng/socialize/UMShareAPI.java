package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Umeng social's sign-in entry. There is no WeChat, QQ or Sina client here: a
 * platform sign-in answers on the main thread through the listener as the SDK does after the
 * platform's app returns, with an account computed from the platform and this app (the same
 * account every time for the same platform).
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final Map<String, String> data = accountOf(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, 1, new HashMap<String, String>());
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> accountOf(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase(Locale.US);
        String id = name + Integer.toHexString((name + "@" + context.getPackageName()).hashCode());
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", "u" + id);
        data.put("name", name + " user");
        data.put("screen_name", name + " user");
        data.put("accessToken", "token-" + id);
        data.put("gender", "男");
        data.put("iconurl", "http://img.vendor.example/head/" + name + ".png");
        data.put("profile_image_url", "http://img.vendor.example/head/" + name + ".png");
        return data;
    }
}
