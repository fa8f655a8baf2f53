/*
 * Asks the server which payment methods are on: d.a of 1 shows the Alipay choice and d.b of 1
 * shows WeChat; any other value hides that choice.
 */
package com.velrario.app.linggan;

import android.view.View;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/**
 * Loads which payment methods the server offers and hides the others in the pay choice.
 */
class LoadPayTask implements Runnable {
	private final AppPayActivity activity;

	LoadPayTask(AppPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final JSONObject reply = ApiClient.getInstance().getPayResult();
		// With no reply or no "d" object, both choices stay as the layout has them.
		if (reply == null || reply.optJSONObject("d") == null) return;
		// The views are changed on the UI thread; only the network call runs on the calling
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject methods = reply.optJSONObject("d");
				activity.findViewById(R.id.alipay).setVisibility(methods.optInt("a") == 1 ? View.VISIBLE : View.GONE);
				activity.findViewById(R.id.wx_pay).setVisibility(methods.optInt("b") == 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
