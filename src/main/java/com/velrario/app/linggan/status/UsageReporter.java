package com.velrario.app.linggan.status;

import com.umeng.analytics.MobclickAgent;
import com.velrario.app.linggan.UILApplication;

/** Usage statistics, reported through the analytics SDK. */
public class UsageReporter {
	public static void recordOneKeyClick() {
		MobclickAgent.onEvent(UILApplication.instance, "permission_onekey");
	}

	/** A song was used for a DIY video. */
	public static void report(String songId) {
		MobclickAgent.onEvent(UILApplication.instance, "diy_song_" + songId);
	}

	/** An edited video went to the upload screen. */
	public static void reportUpload() {
		MobclickAgent.onEvent(UILApplication.instance, "diy_upload");
	}

	public static void reportLike(String videoId) {
		MobclickAgent.onEvent(UILApplication.instance, "like_" + videoId);
	}

	public static void reportLoadTime(int videoId, String key, String ms) {
		MobclickAgent.onEvent(UILApplication.instance, "load_" + videoId + "_" + ms);
	}

	public static void reportLoginClick() {
		MobclickAgent.onEvent(UILApplication.instance, "login_click");
	}
}
