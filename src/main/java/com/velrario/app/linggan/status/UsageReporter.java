package com.velrario.app.linggan.status;

import com.umeng.b.g;
import com.velrario.app.linggan.UILApplication;

/** Usage statistics, reported through the analytics SDK. */
public class UsageReporter {
	public static void recordOneKeyClick() {
		g.b(UILApplication.instance, "permission_onekey");
	}

	/** A song was used for a DIY video. */
	public static void report(String songId) {
		com.umeng.b.g.b(UILApplication.instance, "diy_song_" + songId);
	}

	/** An edited video went to the upload screen. */
	public static void reportUpload() {
		com.umeng.b.g.b(UILApplication.instance, "diy_upload");
	}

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
