package com.velrario.app.linggan;

import android.view.View;
import android.widget.Toast;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

/**
 * The answer of a WeChat, QQ or Sina sign-in from the main page's login window: the platform's
 * user becomes the app account LG_<platform>_<id> on the server, then it is stored and signed in.
 */
class LoginAuthListener implements UMAuthListener {
	private final MainPage page;

	LoginAuthListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onComplete(final SHARE_MEDIA platform, int action, final Map<String, String> data) {
		final String prefix = platform == SHARE_MEDIA.QQ ? "qq" : platform == SHARE_MEDIA.SINA ? "sina" : "wx";
		final String otherId = "LG_" + prefix + "_" + data.get(platform == SHARE_MEDIA.SINA ? "uid" : "openid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = ApiClient.getInstance().login(otherId, data.get("name"), "", "", "" + LingGanData.appId, "", "");
				final boolean ok = reply != null && reply.optInt("r") == 1;
				page.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							Toast.makeText(page, R.string.login_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						AppConfig.userInfo.setPlatform(prefix.equals("qq") ? 2 : prefix.equals("sina") ? 3 : 1);
						page.saveAccountAndLogin(otherId, data.get("name"), data.get("accessToken"));
						page.loginWindow.setVisibility(View.GONE);
					}
				});
			}
		}).start();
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
