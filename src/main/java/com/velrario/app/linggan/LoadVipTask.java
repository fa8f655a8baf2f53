package com.velrario.app.linggan;

/**
 * Reloads the VIP packs after a purchase.
 */
class LoadVipTask implements Runnable {
	private final AppPayActivity activity;

	LoadVipTask(AppPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoadGoldTask.load(activity, "vip", activity.vipItems, activity.msgPageExtra);
	}
}
