package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrario.app.api.ApiClient;

import org.json.JSONObject;

/** The account this phone signed in with (a platform's user id, name and access token), kept in the "account" preferences. */
public class AccountUtil {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The stored user id, "" when none. */
    public static String getAccount(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("uname", "");
    }

    /** The stored access token, "" when none. */
    public static String getUserKey(Context context) {
        return prefs(context).getString("atoken", "");
    }

    public static void saveAccount(Context context, String uid, String uname, String atoken) {
        prefs(context).edit().putString("uid", uid).putString("uname", uname).putString("atoken", atoken).commit();
    }

    /** The number of the free call being placed. */
    static String callee;

    /** Free-call talk time left in minutes, as last read from the server. */
    public static int getMinutes(Context context) {
        return prefs(context).getInt("minutes", 0);
    }

    /** A free call to the number starts. */
    public static void prepare(Context context, String number) {
        callee = number;
    }

    /** Reads the account's free-call talk time from the server (blocking: not on the main thread). */
    public static void update(Context context, String number) {
        JSONObject reply = ApiClient.getInstance().getSipAccount(getAccount(context));
        JSONObject account = reply == null ? null : reply.optJSONObject("d");
        if (reply != null && reply.optInt("r") == 1 && account != null) {
            prefs(context).edit().putInt("minutes", account.optInt("minutes")).commit();
        }
    }
}
