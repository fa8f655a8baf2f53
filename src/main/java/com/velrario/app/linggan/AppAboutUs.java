/*
 * Shows the about screen, whose rows open the license page, a WeChat screen, a QQ link, a support
 * mail draft and the update check. initViews binds every row to onClick and sets the update icon
 * from AppConfig.hasNewVersion. It runs again whenever the layout is rebuilt, because
 * setContentView replaces all views. The update path runs from onClick to checkUpdate, then either
 * to startDownload on Wi-Fi or to the update overlay in its UPDATE_LATER form. handler is built on
 * UpdateMessageCallback, and closePage clears its queue after finish.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.bodys.LicenseViewer;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.util.LoginUtil;
import com.umeng.analytics.MobclickAgent;

public class AppAboutUs extends Activity implements OnClickListener {
	private ImageView updateIcon;
	private RelativeLayout licenseLayout;
	/*
	 * 检查升级
	 */
	private static final int UPDATE_NOW = 1;
	private static final int UPDATE_LATER = 2;
	private Handler.Callback handlerCallback = new UpdateMessageCallback(this);
	Handler handler = new Handler(handlerCallback);

	/**
	 * Set by the license row; while it is non-null, Back rebuilds the about layout instead of
	 * closing the screen.
	 */
	public LicenseViewer webPage;
	protected LicenseViewer subPage;

	protected String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_about_us);
		initViews();
	}

	/**
	 * Rerun after each setContentView of app_about_us, since the new views carry no listeners and
	 * the icon must reflect hasNewVersion again.
	 */
	public void initViews() {
		findViewById(R.id.about_us_returnbg).setOnClickListener(this);
		findViewById(R.id.about_us_line4).setOnClickListener(this);
		findViewById(R.id.about_us_qq).setOnClickListener(this);
		licenseLayout = (RelativeLayout) findViewById(R.id.about_us_listense);
		licenseLayout.setOnClickListener(this);
		findViewById(R.id.about_us_weixin).setOnClickListener(this);
		updateIcon = (ImageView) findViewById(R.id.about_us_update);
		if (AppConfig.hasNewVersion())
			updateIcon.setImageResource(R.drawable.v4_my_button_update);
		else
			updateIcon.setImageResource(R.drawable.v4_no_update);
		updateIcon.setOnClickListener(this);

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

	public long lastTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unwinds one level: webPage is checked before subPage, and the screen closes only
		// when both are null. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (webPage != null) {
				webPage = null;
				setContentView(R.layout.app_about_us);
				initViews();
			} else if (subPage != null) {
				subPage = null;
				setContentView(R.layout.app_about_us);
				initViews();
			} else {
				closePage();
			}
		return false;
	}

	/**
	 * The key is appended unencoded to a percent-encoded qm.qq.com QR address inside an
	 * mqqopensdkapi URI. Returns whether startActivity succeeded rather than letting it throw.
	 */
	private boolean openQQ(String key) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void closePage() {
		finish();
		// Drops everything queued on handler so nothing reaches the callback of a finishing
		// screen; the exit animation must follow finish to apply.
		handler.removeCallbacksAndMessages(null);
		overridePendingTransition(R.anim.out1, R.anim.out2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_returnbg: {
			closePage();
			break;
		}

		case R.id.about_us_update: {
			if (AppConfig.hasNewVersion()) {
				checkUpdate();
			} else {
				Toast.makeText(this, "当前是最新版本，不需要更新!", Toast.LENGTH_SHORT)
						.show();
			}
		}
			break;

		case R.id.about_us_listense:
			webPage = new LicenseViewer(this, "file:///android_asset/abc.html");
			break;
		case R.id.about_us_weixin:
			Intent it = new Intent(this, V4AppWeiXin.class);
			// Finished before the WeChat screen starts, so this screen is not kept under it.
			finish();
			startActivity(it);
			overridePendingTransition(R.anim.in1, R.anim.in2);

			break;
		case R.id.about_us_qq: {
			openQQ("g-yC_casj2EMd7gYeVbyxe-Moc50JRom");
		}
			break;

		case R.id.about_us_line4: {
			// Mail draft to the support address with the app name as subject; without a mail app
			// the exception is swallowed and nothing happens.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:support@mail.example"));
			data.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
					R.string.app_name));
			data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(data);
			} catch (ActivityNotFoundException e) {
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断是否可以升级
	 */
	public void checkUpdate() {
		// Guards showUpdateWindow, which reads AppConfig.updateInfo without a null check.
		if (AppConfig.updateInfo == null || !AppConfig.hasNewVersion()) {
			return;
		}
		// Shares the MainPage.class lock, so this check runs one thread at a time with any other
		// code holding that lock.
		synchronized (MainPage.class) {
			LoginUtil loginUtil = new LoginUtil();
			boolean isWifi = loginUtil.isWifi(UILApplication.instance);
			// On Wi-Fi the download starts without a prompt; otherwise the overlay opens in its
			// UPDATE_LATER form.
			if (isWifi) {
				startDownload();
			} else {
				showUpdateWindow(UPDATE_LATER);
			}
		}
	}

	/**
	 * 显示升级界面
	 */
	private void showUpdateWindow(int updateType) {
		// Fills the update overlay that lives in app_about_us: title with version name,
		// description, and button text, listener and tip visibility chosen by updateType. Any
		// other updateType leaves the tip and button unchanged.
		final View rootView = findViewById(R.id.update_window);
		rootView.setVisibility(View.VISIBLE);

		rootView.setOnClickListener(new HideOnClickListener());
		findViewById(R.id.update_cancel).setOnClickListener(
				new WindowCloseListener(rootView));

		TextView title = (TextView) findViewById(R.id.update_title);
		title.setText(getResources().getString(R.string.update_title)
				+ AppConfig.updateInfo.getVersionName());
		if (updateType == UPDATE_NOW) {
			findViewById(R.id.update_title_tip).setVisibility(View.VISIBLE);
		}
		if (updateType == UPDATE_LATER) {
			findViewById(R.id.update_title_tip).setVisibility(View.INVISIBLE);
		}

		TextView updateInfo = (TextView) findViewById(R.id.update_info);
		updateInfo.setText(AppConfig.updateInfo.getDescription());

		View btn = findViewById(R.id.update_btn);
		TextView btnText = (TextView) findViewById(R.id.update_text);
		if (updateType == UPDATE_NOW) {
			btnText.setText(getResources().getString(
					R.string.common_update_immediately));
			btn.setOnClickListener(new UpdateNowListener(this));
		}
		if (updateType == UPDATE_LATER) {
			btnText.setText(getResources().getString(R.string.common_update));
			btn.setOnClickListener(new UpdateLaterListener(this, rootView));
		}
	}

	protected void showNoWifiTips() {
		final View tipsView = findViewById(R.id.no_wifi_tips);
		tipsView.setVisibility(View.VISIBLE);

		findViewById(R.id.no_wifi_cancel).setOnClickListener(
				new WindowCloseListener(tipsView));
		findViewById(R.id.no_wifi_confirm).setOnClickListener(
				new NoWifiConfirmListener(this, tipsView));
	}

	/**
	 * 开始下载
	 */
	final void startDownload() {
		// UpdateDownloadTask runs on a new thread, off the UI thread.
		new Thread(new UpdateDownloadTask(this)).start();
	}

}
