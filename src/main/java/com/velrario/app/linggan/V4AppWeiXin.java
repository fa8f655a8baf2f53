/*
 * Shows a page built from a bundled HTML asset in a window without a title bar.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.velrario.app.linggan.bodys.LicenseViewer;

/**
 * The WeChat official-account page, opened from AppAboutUs.
 */
public class V4AppWeiXin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so it comes before the
		// viewer is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new LicenseViewer(this, "file:///android_asset/weixin.html");
	}
}
