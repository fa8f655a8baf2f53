package com.velrario.app.linggan.util;

import android.content.Context;

public class AppDirUtils {
	/** Makes the folder the videos are downloaded to. */
	public static void prepare(Context context) {
		new java.io.File(com.velrario.app.linggan.config.LingGanData.videoDir).mkdirs();
	}

	/** Keeps the contact's name under its key. */
	public static void updateContact(Context context, String key, String name) {
		AppUtil.getPreferences().edit().putString("contact_key_" + name, key).apply();
	}
}
