package com.velrario.app.linggan;

class ContactsAsyncLoader extends ContactsLoader {
	ContactsAsyncLoader(AppPhoneActivity activity) {
		super(activity);
	}
}
