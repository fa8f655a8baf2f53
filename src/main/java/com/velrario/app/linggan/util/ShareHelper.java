package com.velrario.app.linggan.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;

/** Builds the share panel the screens open. */
public class ShareHelper {

    /** Share platforms need no set-up with the stand-in SDK. */
    public static void init() {
    }

    public static ShareAction createShareAction(Activity activity) {
        return new ShareAction(activity);
    }
}
