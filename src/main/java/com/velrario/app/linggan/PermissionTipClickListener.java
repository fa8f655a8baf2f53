package com.velrario.app.linggan;

import android.content.Intent;
import android.view.View;

import com.velrario.app.linggan.permission.PermissionNewActivity;

/** A tap on the first-run permission tip opens the permission checklist. */
class PermissionTipClickListener implements View.OnClickListener {
	private final MainPage page;

	PermissionTipClickListener(MainPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		page.startActivity(new Intent(page, PermissionNewActivity.class));
	}
}
