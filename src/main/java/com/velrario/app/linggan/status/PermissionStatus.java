package com.velrario.app.linggan.status;

import com.umeng.b.g;
import com.velrario.app.linggan.UILApplication;

/** Usage events of the permission page, reported through the analytics SDK. */
public class PermissionStatus {
	public static void recordOneKeyClick() {
		g.b(UILApplication.instance, "permission_onekey");
	}
}
