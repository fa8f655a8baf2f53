package com.velrario.app.linggan.core;

import android.app.Activity;

import com.velrario.app.linggan.model.VideoInfo;
import com.umeng.socialize.ShareAction;

/**
 * Sets up sharing: the share panel of a screen and what it shares (a video's title and link).
 */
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
