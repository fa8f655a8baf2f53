package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK. Sign-in goes through the Umeng stand-in, so WeChat counts as
 * installed. Billing answers unpaid: a payment request is only recorded in {@link #sent}; nothing
 * here ever reports a payment as made.
 */
public class WXAPIFactory {
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                return registered != null;
            }
        };
    }
}
