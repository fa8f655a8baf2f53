package com.velrario.app.linggan.util;

import android.content.Context;

/** Whether this phone registered its number for free calls (AppConfig.setRegistered writes it). */
public class RegisterUtil {
	public static void init() {
	}

	public static boolean isRegistered(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("registered", false);
	}
}
