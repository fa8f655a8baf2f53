package com.velrario.app.linggan;

/**
 * Loads the VIP time packs on sale (the charge orders).
 */
class LoadOrderTask implements Runnable {
	private final AppPayActivity activity;

	LoadOrderTask(AppPayActivity activity, String key) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoadGoldTask.load(activity, "vip", activity.payItems, activity.msgPageRefresh);
	}
}
