package com.velrario.app.linggan.core;

import android.app.Activity;

import com.velrario.app.linggan.model.VideoInfo;
import com.umeng.socialize.ShareAction;

/** The share and sign-in platforms' set-up: the share panel of a screen and what it shares. */
public class AppInitializer {
    private ShareAction shareAction;

    public ShareAction createShareAction(Activity activity) {
        shareAction = new ShareAction(activity);
        return shareAction;
    }

    public void setShareContent(VideoInfo video, String url) {
        shareAction.withText(video.getTitle() + " " + url);
    }
}
