package com.velrario.app.linggan.util;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

/** SIM names as the call screens show them. */
public class CallDisplayUtil {
	/** The label of the SIM account with this id, "" if there is none. */
	@SuppressWarnings("MissingPermission")
	public static String getCardName(Context context, String accountId) {
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		try {
			for (PhoneAccountHandle handle : telecom.getCallCapablePhoneAccounts()) {
				if (handle.getId().equals(accountId)) {
					PhoneAccount account = telecom.getPhoneAccount(handle);
					return account == null || account.getLabel() == null ? "" : account.getLabel().toString();
				}
			}
		} catch (SecurityException e) {
		}
		return "";
	}
}
