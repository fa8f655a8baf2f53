/*
 * Full-screen portrait activity that reads the license_path extra and passes it, together with
 * itself, to LicenseViewer; if the extra is missing, it returns without setting any content.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.velrario.app.linggan.bodys.LicenseViewer;

public class AppLicense extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = getIntent();
		String licensePath = intent.getStringExtra("license_path");
		
		// If no path was passed, onCreate ends here and the window stays blank.
		if(licensePath == null)
			return;
		
		// The viewer is not kept in a field; it receives this activity to work with.
		new LicenseViewer(AppLicense.this, licensePath);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
