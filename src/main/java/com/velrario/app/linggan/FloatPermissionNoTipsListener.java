/*
 * Toggles "don't show again" on the draw-over-apps tips: the MainPage flag flips, the check image
 * is swapped to match, and the new value is saved through FloatPermissionUtil.
 */
package com.velrario.app.linggan;

import android.view.View;
import android.widget.ImageView;

import com.velrario.app.linggan.util.FloatPermissionUtil;

/** "Don't show again": toggles the check mark and stores the choice. */
class FloatPermissionNoTipsListener implements View.OnClickListener {
	private final MainPage page;
	private final ImageView checkImg;

	FloatPermissionNoTipsListener(MainPage page, ImageView checkImg) {
		this.page = page;
		this.checkImg = checkImg;
	}

	@Override
	public void onClick(View v) {
		// Each tap flips the flag, so two taps return to the start, and the saved value matches
		// the shown mark.
		page.floatPermissionChecked = !page.floatPermissionChecked;
		checkImg.setImageResource(page.floatPermissionChecked ? R.drawable.check_on : R.drawable.check_off);
		FloatPermissionUtil.setFloatPermissionSkipped(page.floatPermissionChecked);
	}
}
