package com.velrario.app.linggan.permission;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.velrario.app.linggan.R;

/**
 * One permission row's page ("type" names the row): what it is, and a button to the system page
 * that grants it.
 */
public class PermissionNewDetailedActivity extends Activity implements View.OnClickListener {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_permission_detail);
		type = String.valueOf(getIntent().getStringExtra("type"));
		int title = getResources().getIdentifier("permission_" + type, "string", getPackageName());
		if (title != 0)
			((TextView) findViewById(R.id.permission_detail_title)).setText(title);
		findViewById(R.id.permission_detail_open).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Uri app = Uri.parse("package:" + getPackageName());
		Intent intent;
		if (type.equals("floatt")) {
			intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app);
		} else if (type.equals("writesetting")) {
			intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, app);
		} else if (type.equals("notification")) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
					.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		} else if (type.equals("newcall") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			intent = ((RoleManager) getSystemService(ROLE_SERVICE)).createRequestRoleIntent(RoleManager.ROLE_DIALER);
		} else if (type.equals("newcall")) {
			intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
					.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app);
		}
		startActivity(intent);
		finish();
	}
}
