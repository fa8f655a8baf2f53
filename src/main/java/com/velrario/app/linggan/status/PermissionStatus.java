package com.velrario.app.linggan.status;

import com.umeng.b.g;
import com.velrario.app.linggan.UILApplication;

/** Usage events of the permission page, reported through the analytics SDK. */
public class PermissionStatus {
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
}
