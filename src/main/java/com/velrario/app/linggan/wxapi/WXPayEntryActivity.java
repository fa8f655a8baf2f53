package com.velrario.app.linggan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.config.AppConfig;

/**
 * WeChat answers a payment here: errCode 0 is paid, anything else is not. The pay page hears it
 * through AppConfig's PayCallback.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UILApplication.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (AppConfig.payCallback == null) return;
        if (resp.errCode == 0) {
            AppConfig.payCallback.onPayFinished();
        } else {
            AppConfig.payCallback.onPayFailed();
        }
    }
}
