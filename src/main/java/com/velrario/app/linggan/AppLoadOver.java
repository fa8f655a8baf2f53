/*
 * Shows the load result layout; a tap on it or the back key resets the app's load state through
 * AppConfig.resetLoadState and then closes the screen.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.velrario.app.linggan.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

public class AppLoadOver extends Activity {

	public LinearLayout resultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.app_loadover);

		resultLayout = (LinearLayout) findViewById(R.id.onload_result);
		// Made visible here whatever the layout declares.
		resultLayout.setVisibility(View.VISIBLE);

		resultLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is reset before finish, so the next screen sees it already cleared.
				AppConfig.resetLoadState();
				AppLoadOver.this.finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does the same as tapping the result, reset and then finish; other keys return
			// false for default handling.
			AppConfig.resetLoadState();
			AppLoadOver.this.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
