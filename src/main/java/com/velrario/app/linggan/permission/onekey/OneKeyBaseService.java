package com.velrario.app.linggan.permission.onekey;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.velrario.app.linggan.permission.PermissionFlags;

/**
 * The accessibility service of the one-key permission setup. While a chain is running it waits for
 * the vendor page the permission page opened, goes back from it once shown, and tells the page so
 * it opens the next one. Started with "stop"=1 it ends the chain and switches itself off.
 */
public class OneKeyBaseService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (PermissionFlags.lastTarget == 0 || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
				|| getPackageName().equals(String.valueOf(event.getPackageName())))
			return;
		PermissionFlags.lastTarget = 0;
		performGlobalAction(GLOBAL_ACTION_BACK);
		PermissionFlags.notifyGranted();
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
