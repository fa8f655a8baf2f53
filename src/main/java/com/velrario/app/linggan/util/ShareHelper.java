package com.velrario.app.linggan.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.velrario.app.linggan.model.VideoInfo;

/** Builds the share panel the screens open. */
public class ShareHelper {

    /** Share platforms need no set-up with the stand-in SDK. */
    public static void init() {
    }

    public static ShareAction createShareAction(Activity activity) {
        return new ShareAction(activity);
    }

    /** Shares the video's name and address. */
    public static void setShareContent(Activity activity, ShareAction action, VideoInfo info) {
        action.withText(info.getVideoName() + " " + info.getNetUrl());
    }
}
