package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.config.LingGanData;

public class AppUtil {
	public static SharedPreferences getPreferences() {
		return UILApplication.instance.getSharedPreferences("linggan", Context.MODE_PRIVATE);
	}

	/** Whether the theme's images are unpacked in its folder. */
	public static boolean themeExists(String code) {
		String[] files = new java.io.File(LingGanData.themeDir + code + "/").list();
		return files != null && files.length > 0;
	}

	/** Whether an accessibility service of this package is switched on. */
	public static boolean isAccessibilityEnabled(Context context, String packageName) {
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		return services != null && services.contains(packageName + "/");
	}

	/** The key a contact was stored under, the name itself if none. */
	public static String findKey(Context context, String name) {
		return getPreferences().getString("contact_key_" + name, name);
	}
}
