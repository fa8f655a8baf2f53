package com.velrario.app.linggan.permission.onekey;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velrario.app.linggan.permission.PermissionFlags;

/**
 * The accessibility service of the one-key permission setup. While a chain is running it waits for
 * the vendor page the permission page opened, switches on the app's switches that are off there,
 * goes back from it and tells the page so. Started with "stop"=1 it ends the chain and switches
 * itself off.
 */
public class OneKeyBaseService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (PermissionFlags.lastTarget == 0 || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
				|| !String.valueOf(event.getPackageName()).equals(PermissionFlags.lastPackage))
			return;
		PermissionFlags.lastTarget = 0;
		switchOn(getRootInActiveWindow());
		performGlobalAction(GLOBAL_ACTION_BACK);
		PermissionFlags.notifyGranted();
	}

	private void switchOn(AccessibilityNodeInfo node) {
		if (node == null)
			return;
		if (node.isCheckable() && !node.isChecked())
			node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
		for (int i = 0; i < node.getChildCount(); i++)
			switchOn(node.getChild(i));
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("stop", 0) == 1) {
			PermissionFlags.lastTarget = 0;
			PermissionFlags.oneKeyPending = false;
			disableSelf();
			stopSelf();
		}
		return START_NOT_STICKY;
	}
}
