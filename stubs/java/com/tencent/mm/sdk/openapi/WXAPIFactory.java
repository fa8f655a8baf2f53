package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Stand-in for the WeChat SDK. WeChat counts as installed when its package (com.tencent.mm) is on
 * the device; sign-in goes through the Umeng stand-in. A payment request is answered, as WeChat does, by
 * starting the app's wxapi.WXPayEntryActivity: paid (errCode 0) only when the billing stand-in
 * (billing.example) says the order was paid, which only a test can arrange; else -2 (the user left).
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    answerPay(context, ((PayReq) req).prepayId);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -2);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static void answerPay(final Context context, final String order) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String state = "";
                try (InputStream in = new URL("http://billing.example/query?order=" + order).openStream()) {
                    state = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
                } catch (Exception e) {
                    // no answer: unpaid
                }
                final Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra("_wxapi_baseresp_errcode", "paid".equals(state) ? 0 : -2);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
        }).start();
    }
}
