package com.velrario.app.linggan;

/** The 60 s before another code may be asked for, one tick a second. */
class CountdownTask implements Runnable {
	private final AppPNRegiester a;

	CountdownTask(AppPNRegiester activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.countdownSeconds--;
		if (a.countdownSeconds <= 0) {
			a.counting = false;
			a.countdownSeconds = 60;
		} else {
			a.messageHandler.postDelayed(this, 1000);
		}
		a.messageHandler.sendEmptyMessage(a.msgCountdownTick);
	}
}
