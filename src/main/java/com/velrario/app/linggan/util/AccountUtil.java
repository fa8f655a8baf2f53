package com.velrario.app.linggan.util;

import android.content.Context;
import android.content.SharedPreferences;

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
}
