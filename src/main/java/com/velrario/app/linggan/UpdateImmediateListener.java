/*
 * Opens the update URL from AppConfig.updateInfo with an ACTION_VIEW intent. Whatever app handles
 * that link takes over the download.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velrario.app.linggan.config.AppConfig;

/** Opens the new version's download. */
class UpdateImmediateListener implements View.OnClickListener {
	private final MainPage page;

	UpdateImmediateListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The update info must already be loaded; an empty URL gives an intent that may have no
		// handler.
		page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.updateInfo.getUrl())));
	}
}
