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
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String otherId = serverLogin(platform, data);
				page.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (otherId == null) {
							Toast.makeText(page, R.string.login_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						page.saveAccountAndLogin(otherId, data.get("name"), data.get("accessToken"));
						page.loginWindow.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/**
	 * Signs the platform's user in on the server as LG_<platform>_<id> and keeps the platform in
	 * LingGanData.loginUser; blocks. The account, or null when the server did not take it. Also used by
	 * AppSetting's login window.
	 */
	static String serverLogin(SHARE_MEDIA platform, Map<String, String> data) {
		String prefix = platform == SHARE_MEDIA.QQ ? "qq" : platform == SHARE_MEDIA.SINA ? "sina" : "wx";
		String otherId = "LG_" + prefix + "_" + data.get(platform == SHARE_MEDIA.SINA ? "uid" : "openid");
		JSONObject reply = ApiClient.getInstance().login(otherId, data.get("name"), "", "", "" + LingGanData.appId, "", "");
		if (reply == null || reply.optInt("r") != 1) {
			return null;
		}
		LingGanData.loginUser.setPlatform(prefix.equals("qq") ? 2 : prefix.equals("sina") ? 3 : 1);
		return otherId;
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
