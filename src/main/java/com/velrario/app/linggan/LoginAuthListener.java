package com.velrario.app.linggan;

import android.view.View;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** The answer of a WeChat, QQ or Sina sign-in from the main page's login window. */
class LoginAuthListener implements UMAuthListener {
	private final MainPage page;

	LoginAuthListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
		AppConfig.userInfo.setPlatform(platform == SHARE_MEDIA.QQ ? 2 : platform == SHARE_MEDIA.SINA ? 3 : 1);
		page.saveAccountAndLogin(data.get("uid"), data.get("name"), data.get("accessToken"));
		page.loginWindow.setVisibility(View.GONE);
	}

	@Override
	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		Toast.makeText(page, R.string.login_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform, int action) {
		Toast.makeText(page, R.string.login_cancelled, Toast.LENGTH_SHORT).show();
	}
}
