package com.velrario.app.linggan;

import android.view.View;

/** Opens the new version's download and closes the update window. */
class UpdateLaterListener implements View.OnClickListener {
	private final MainPage page;
	private final View window;
	private AppAboutUs about;

	UpdateLaterListener(MainPage page, View window) {
		this.page = page;
		this.window = window;
	}

	/** On the about page, off Wi-Fi: the window closes and the no-Wi-Fi prompt asks first. */
	UpdateLaterListener(AppAboutUs about, View window) {
		this((MainPage) null, window);
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		if (about != null) {
			window.setVisibility(View.GONE);
			about.showNoWifiTips();
			return;
		}
		new UpdateImmediateListener(page).onClick(v);
		window.setVisibility(View.GONE);
	}
}
