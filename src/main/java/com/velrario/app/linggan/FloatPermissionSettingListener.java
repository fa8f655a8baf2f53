package com.velrario.app.linggan;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/** Opens the system page where the app may be allowed to draw over other apps. */
class FloatPermissionSettingListener implements View.OnClickListener {
	private final MainPage page;

	FloatPermissionSettingListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.floatPermissionTips.setVisibility(View.GONE);
		page.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + page.getPackageName())));
	}
}
