package com.velrario.app.linggan.util;

import android.os.Build;

import java.util.Locale;

public class DeviceUtil {
	/** The phone's brand in lower case, never null ("huawei", "oppo", "xiaomi"...). */
	public static String getBrand() {
		return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
	}

	/** The phone's maker in lower case, never null. */
	public static String getManufacturer() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
	}
}
