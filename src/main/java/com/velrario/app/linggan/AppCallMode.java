/*
 * Lets the user pick one of six call modes, each shown as an image with a check mark, and stores
 * the pick in the static AppConfig.callMode. onCreate loads the six images through ImageLoader,
 * binds clicks and shows only the check matching the current mode. onClick sets the new mode,
 * hides every check, shows the chosen one and flags the config as changed. All setup sits in one
 * try block, so an exception there is printed and the rest of the setup is skipped.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.velrario.app.linggan.config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class AppCallMode extends Activity implements OnClickListener {

	private View checkMode1;
	private View checkMode2;
	private View checkMode3;
	private View checkMode4;
	private View checkMode5;
	private View checkMode6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.appcallmode);
			findViewById(R.id.setting_fanhuibg).setOnClickListener(this);
			View view = findViewById(R.id.call_mode_1);
			ImageLoader.getInstance().displayImage("drawable://2130837694",
					(ImageView) view,
					UILApplication.instance.displayOptions);
			view.setOnClickListener(this);
			view = findViewById(R.id.call_mode_2);
			ImageLoader.getInstance().displayImage("drawable://2130837693",
					(ImageView) view,
					UILApplication.instance.displayOptions);
			view.setOnClickListener(this);
			view = findViewById(R.id.call_mode_3);
			ImageLoader.getInstance().displayImage("drawable://2130837692",
					(ImageView) view,
					UILApplication.instance.displayOptions);
			view.setOnClickListener(this);
			view = findViewById(R.id.call_mode_4);
			ImageLoader.getInstance().displayImage("drawable://2130837695",
					(ImageView) view,
					UILApplication.instance.displayOptions);
			view.setOnClickListener(this);
			view = findViewById(R.id.call_mode_5);
			ImageLoader.getInstance().displayImage("drawable://2130837696",
					(ImageView) view,
					UILApplication.instance.displayOptions);
			view.setOnClickListener(this);
			view = findViewById(R.id.call_mode_6);
			ImageLoader.getInstance().displayImage("drawable://2130837697",
					(ImageView) view,
					UILApplication.instance.displayOptions);
			view.setOnClickListener(this);

			checkMode1 = findViewById(R.id.check_mode_1);
			checkMode2 = findViewById(R.id.check_mode_2);
			checkMode3 = findViewById(R.id.check_mode_3);
			checkMode4 = findViewById(R.id.check_mode_4);
			checkMode5 = findViewById(R.id.check_mode_5);
			checkMode6 = findViewById(R.id.check_mode_6);

			// Exactly one of the six checks is visible when callMode is 1 to 6; for example, 3
			// shows only checkMode3. Any other value hides them all.
			if (AppConfig.callMode == 1) {
				checkMode1.setVisibility(View.VISIBLE);
			} else {
				checkMode1.setVisibility(View.GONE);
			}

			if (AppConfig.callMode == 2) {
				checkMode2.setVisibility(View.VISIBLE);
			} else {
				checkMode2.setVisibility(View.GONE);
			}

			if (AppConfig.callMode == 3) {
				checkMode3.setVisibility(View.VISIBLE);
			} else {
				checkMode3.setVisibility(View.GONE);
			}

			if (AppConfig.callMode == 4) {
				checkMode4.setVisibility(View.VISIBLE);
			} else {
				checkMode4.setVisibility(View.GONE);
			}

			if (AppConfig.callMode == 5) {
				checkMode5.setVisibility(View.VISIBLE);
			} else {
				checkMode5.setVisibility(View.GONE);
			}

			if (AppConfig.callMode == 6) {
				checkMode6.setVisibility(View.VISIBLE);
			} else {
				checkMode6.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true after closing with the exit animation; other keys
		// return false and get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		} else {
			return false;
		}
	}

	private void closePage() {
		// finish comes first so overridePendingTransition sets the out1/out2 animation for
		// leaving.
		finish();
		overridePendingTransition(R.anim.out1, R.anim.out2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_fanhuibg: {
			closePage();
			break;
		}
		case R.id.call_mode_1: {
			// Each mode case keeps the same order: store the mode, hide all checks, show the
			// chosen one, then setConfigChanged(true) so the change is flagged. This keeps the
			// visible check in step with callMode.
			AppConfig.callMode = 1;
			hideAllChecks();
			checkMode1.setVisibility(View.VISIBLE);
			AppConfig.setConfigChanged(true);
		}
			break;
		case R.id.call_mode_2: {
			AppConfig.callMode = 2;
			hideAllChecks();
			checkMode2.setVisibility(View.VISIBLE);
			AppConfig.setConfigChanged(true);
		}
			break;
		case R.id.call_mode_3: {
			AppConfig.callMode = 3;
			hideAllChecks();
			checkMode3.setVisibility(View.VISIBLE);
			AppConfig.setConfigChanged(true);
		}
			break;
		case R.id.call_mode_4: {
			AppConfig.callMode = 4;
			hideAllChecks();
			checkMode4.setVisibility(View.VISIBLE);
			AppConfig.setConfigChanged(true);
		}
			break;
		case R.id.call_mode_5: {
			AppConfig.callMode = 5;
			hideAllChecks();
			checkMode5.setVisibility(View.VISIBLE);
			AppConfig.setConfigChanged(true);
		}
			break;
		case R.id.call_mode_6: {
			AppConfig.callMode = 6;
			hideAllChecks();
			checkMode6.setVisibility(View.VISIBLE);
			AppConfig.setConfigChanged(true);
		}
			break;
		}
	}

	/**
	 * Reset step before a single check is shown, keeping at most one check visible.
	 */
	private void hideAllChecks() {
		checkMode1.setVisibility(View.GONE);
		checkMode2.setVisibility(View.GONE);
		checkMode3.setVisibility(View.GONE);
		checkMode4.setVisibility(View.GONE);
		checkMode5.setVisibility(View.GONE);
		checkMode6.setVisibility(View.GONE);
	}

}
