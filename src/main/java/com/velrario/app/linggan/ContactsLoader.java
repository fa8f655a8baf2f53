package com.velrario.app.linggan;

/** Reads the phone book and the call log off the main thread, then tells the dialer. */
class ContactsLoader implements Runnable {
	final AppPhoneActivity activity;

	ContactsLoader(AppPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadContacts();
		activity.loadCallLog();
		activity.handler.sendEmptyMessage(activity.msgLoadContacts);
	}
}
