/*
 * Moves the floating ball with the finger and treats an almost still touch as a tap that opens
 * AppPhoneActivity. The down point, last point and the ball's starting place are kept in MainPage
 * fields and shared across the events of one gesture, and every move keeps the ball inside
 * phoneWidth by phoneHeight.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** The floating phone ball: dragged within the screen; a tap (a move under 10 px) opens the dialer. */
class BallTouchListener implements View.OnTouchListener {
	private final MainPage page;

	BallTouchListener(MainPage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the ball itself moves, so coordinates
			// relative to it would shift under the finger.
			page.touchDownX = page.touchLastX = event.getRawX();
			page.touchDownY = page.touchLastY = event.getRawY();
			page.touchStartX = v.getX();
			page.touchStartY = v.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			page.touchLastX = event.getRawX();
			page.touchLastY = event.getRawY();
			// New place is the place at down plus the finger's travel: start 100, down at 300, now
			// at 340 gives 140.
			float x = page.touchStartX + page.touchLastX - page.touchDownX;
			float y = page.touchStartY + page.touchLastY - page.touchDownY;
			v.setX(Math.max(0, Math.min(x, page.phoneWidth - v.getWidth())));
			v.setY(Math.max(0, Math.min(y, page.phoneHeight - v.getHeight())));
			break;
		case MotionEvent.ACTION_UP:
			// Compared with the down point, not the last move, so a drag that comes back within 10
			// px still counts as a tap.
			if (Math.abs(event.getRawX() - page.touchDownX) < 10 && Math.abs(event.getRawY() - page.touchDownY) < 10) {
				page.startActivity(new Intent(page, AppPhoneActivity.class));
			}
			break;
		}
		// Returning true claims the gesture, so the MOVE and UP events reach this listener.
		return true;
	}
}
