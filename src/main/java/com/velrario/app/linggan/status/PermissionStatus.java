package com.velrario.app.linggan.status;

import com.velrario.app.linggan.UILApplication;

/** Usage events, reported through the analytics SDK. */
public class PermissionStatus {

	/** A song was used for a DIY video. */
	public static void report(String songId) {
		com.umeng.b.g.b(UILApplication.instance, "diy_song_" + songId);
	}

	/** An edited video went to the upload screen. */
	public static void reportUpload() {
		com.umeng.b.g.b(UILApplication.instance, "diy_upload");
	}
}
