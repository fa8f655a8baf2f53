package com.umeng.socialize;

import android.content.Context;

/** Stand-in for Umeng social's set-up checker: reports the package and redirect URL it would check. */
public class UmengTool {

    public static String checkWxBySelf(Context context) {
        return "weixin check: package " + context.getPackageName();
    }

    public static String checkSinaBySelf(Context context) {
        return "sina check: package " + context.getPackageName() + ", redirect " + Config.REDIRECT_URL;
    }
}
