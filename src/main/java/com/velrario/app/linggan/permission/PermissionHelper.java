package com.velrario.app.linggan.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens a permission settings page. */
public class PermissionHelper {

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
