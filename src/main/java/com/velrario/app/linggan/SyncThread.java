package com.velrario.app.linggan;

/** After a silent sign-in: the user's message state is fetched, then the pages refresh. */
class SyncThread implements Runnable {
	private final MainPage page;

	SyncThread(MainPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		MessageCheckTask.checkMessages();
		page.handler.sendEmptyMessage(MainPage.MSG_MESSAGES_CHECKED);
		page.handler.sendEmptyMessage(MainPage.MSG_REFRESH);
	}
}
