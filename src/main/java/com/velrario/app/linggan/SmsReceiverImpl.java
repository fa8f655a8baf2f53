/*
 * Rebuilds an incoming SMS's text from the broadcast's PDUs and passes it to the registration
 * page.
 */
package com.velrario.app.linggan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/** An incoming SMS: its text goes to the registration page, which picks the code out of it. */
class SmsReceiverImpl extends BroadcastReceiver {
	private final AppPNRegiester activity;

	SmsReceiverImpl(AppPNRegiester activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null)
			return;
		StringBuilder body = new StringBuilder();
		// A long SMS arrives as several PDUs. Their bodies are joined in order, so a code split
		// across them comes out whole.
		for (Object pdu : pdus) {
			// The format extra tells createFromPdu whether each PDU is 3GPP or 3GPP2.
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
			if (message != null && message.getMessageBody() != null)
				body.append(message.getMessageBody());
		}
		activity.onSmsCodeReceived(body.toString());
	}
}
