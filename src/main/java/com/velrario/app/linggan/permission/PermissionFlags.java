package com.velrario.app.linggan.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * The one-key permission chain's state, shared by the permission page and the accessibility
 * service: whether a chain is running, which vendor page was opened last, and who to tell when the
 * service finished a page.
 */
public class PermissionFlags {
	public static final int xiaomiTarget = 1;
	public static final int huaweiTarget = 2;
	public static final int writeSettingTarget = 3;
	public static final int settingsTarget = 4;
	public static final int oppoTarget = 5;
	public static final int oppoSdkTarget = 6;

	public static boolean oneKeyPending;
	public static int lastTarget;
	/** The package of that page, which the service waits for. */
	public static String lastPackage;
	private static Callback callback;

	public interface Callback {
		void onPermissionGranted();
	}

	public static void register(Callback cb) {
		callback = cb;
	}

	/** The service finished the page it was on. */
	public static void notifyGranted() {
		if (callback != null)
			callback.onPermissionGranted();
	}


    public static Map<String, String> getSettingsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("xiaomi_background", "com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity");
        map.put("vivo_background", "com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity");
        map.put("huawei_sms", "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        return map;
    }
}
