package com.velrario.app.linggan.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** Permission states the permission page shows, and the system pages that change them. */
public class PermissionHelper {
	private final Context context;

	public PermissionHelper(Context context) {
		this.context = context;
	}

	public boolean isFriendPermissionGranted() {
		return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	/** Storage needs a runtime grant on this system. */
	public boolean isStoragePermissionRequired() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
	}

	public boolean isStoragePermissionGranted() {
		return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean isFloatWindowGranted() {
		return Settings.canDrawOverlays(context);
	}

	/** The system page of this app. */
	public void openSettingsPage() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens a vendor's page ("package/class"); a phone without it gets the app's system page. */
	public static void openComponent(String component, Activity activity) {
		Intent intent = new Intent();
		intent.setComponent(ComponentName.unflattenFromString(component));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (activity.getPackageManager().resolveActivity(intent, 0) != null)
			activity.startActivity(intent);
		else
			new PermissionHelper(activity).openSettingsPage();
	}


    /** Opens the maker's page (package/activity), or the app's own settings page when it is missing. */
    public static void openSettings(String target, Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("extra_pkgname", activity.getPackageName());
        intent.putExtra("packagename", activity.getPackageName());
        if (target != null) {
            intent.setComponent(ComponentName.unflattenFromString(target));
        }
        if (target == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
