package com.velrario.app.linggan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginUtil {

    /** The activity banner is offered once a day. */
    public boolean needBanner(Context context) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        android.content.SharedPreferences prefs = context.getSharedPreferences("banner", Context.MODE_PRIVATE);
        if (today.equals(prefs.getString("day", ""))) {
            return false;
        }
        prefs.edit().putString("day", today).commit();
        return true;
    }

    /** Signs in again from the stored account without asking the server: possible while its token is kept. */
    public boolean loginSilently(Context context) {
        return AccountUtil.getAccount(context).length() > 0 && AccountUtil.getUserKey(context).length() > 0;
    }

    private static NetworkInfo network(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileNetwork(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
