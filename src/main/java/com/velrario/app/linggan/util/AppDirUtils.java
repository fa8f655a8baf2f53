package com.velrario.app.linggan.util;

import android.content.Context;

public class AppDirUtils {
	/** Keeps the contact's name under its key. */
	public static void updateContact(Context context, String key, String name) {
		AppUtil.getPreferences().edit().putString("contact_key_" + name, key).apply();
	}
}
