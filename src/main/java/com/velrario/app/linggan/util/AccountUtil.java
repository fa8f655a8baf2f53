package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/**
 * The free-call (SIP) account: the registered phone with its key and name, and the talk time the
 * server says is left on it.
 */
public class AccountUtil {
	/** The number of the free call being placed. */
	static String callee;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sip_account", Context.MODE_PRIVATE);
	}

	public static void saveAccount(Context context, String account, String key, String name) {
		prefs(context).edit().putString("account", account).putString("key", key).putString("name", name).commit();
	}

	/** The registered phone, "" if none. */
	public static String getAccount(Context context) {
		return prefs(context).getString("account", "");
	}

	public static String getUserKey(Context context) {
		return prefs(context).getString("key", "");
	}

	/** Talk time left in minutes, as last read from the server. */
	public static int getMinutes(Context context) {
		return prefs(context).getInt("minutes", 0);
	}

	/** A free call to the number starts. */
	public static void prepare(Context context, String number) {
		callee = number;
	}

	/** Reads the account's talk time from the server (blocking: not on the main thread). */
	public static void update(Context context, String number) {
		JSONObject reply = ApiClient.getInstance().getSipAccount(getAccount(context));
		JSONObject account = reply == null ? null : reply.optJSONObject("d");
		if (reply != null && reply.optInt("r") == 1 && account != null)
			prefs(context).edit().putInt("minutes", account.optInt("minutes")).commit();
	}
}
