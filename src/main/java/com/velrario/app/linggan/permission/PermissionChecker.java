package com.velrario.app.linggan.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.velrario.app.linggan.c.ActionAdManager;

/** The runtime permissions and special rights the app needs. */
public class PermissionChecker {
	private static final String[] BASIC = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final Activity activity;

	public PermissionChecker(Activity activity) {
		this.activity = activity;
	}

	private boolean granted(String permission) {
		return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean canWriteSettings() {
		return Settings.System.canWrite(activity);
	}

	public boolean hasAudioPermission() {
		return granted(Manifest.permission.RECORD_AUDIO);
	}

	public boolean hasBasicPermissions() {
		for (String permission : BASIC)
			if (!granted(permission))
				return false;
		return true;
	}

	public void openPermissionSettings() {
		new PermissionHelper(activity).openSettingsPage();
	}

	/** The app shows the calls: it is the default dialer, or the system has handed it a call. */
	public static boolean hasCallPermission(Context context) {
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		return context.getPackageName().equals(telecom.getDefaultDialerPackage()) || ActionAdManager.hasInCall(context);
	}
}
