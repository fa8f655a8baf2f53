package com.velrario.app.linggan;

/** The 60 s before another code may be asked for, one tick a second. */
class CountdownTask implements Runnable {
	private final AppPNRegiester activity;

	CountdownTask(AppPNRegiester activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.countdownSeconds--;
		if (activity.countdownSeconds <= 0) {
			activity.counting = false;
			activity.countdownSeconds = 60;
		} else {
			activity.messageHandler.postDelayed(this, 1000);
		}
		activity.messageHandler.sendEmptyMessage(activity.msgCountdownTick);
	}
}
