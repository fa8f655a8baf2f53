package com.velrario.app.linggan.h;

import com.umeng.b.g;
import com.velrario.app.linggan.UILApplication;

/**
 * Usage statistics (despite the name): likes, load times and login clicks, sent as analytics
 * events.
 */
public class PermissionStatus {
    public static void reportLike(String videoId) {
        g.b(UILApplication.instance, "like_" + videoId);
    }

    public static void reportLoadTime(int videoId, String key, String ms) {
        g.b(UILApplication.instance, "load_" + videoId + "_" + ms);
    }

    public static void reportLoginClick() {
        g.b(UILApplication.instance, "login_click");
    }
}
