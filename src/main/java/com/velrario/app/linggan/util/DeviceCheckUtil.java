package com.velrario.app.linggan.util;

import android.content.Context;
import android.os.Build;

public class DeviceCheckUtil {
	/** The red packet needs the call service, which exists from Android 6. */
	public boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
