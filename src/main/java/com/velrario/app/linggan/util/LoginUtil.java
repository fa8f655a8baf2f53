/*
 * Main-page device checks: a once-a-day banner flag in preferences, a blocking silent login, and
 * the state and type of the active network.
 */
package com.velrario.app.linggan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.config.LingGanData;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class LoginUtil {

    /** The activity banner is offered once a day. */
    public boolean needBanner(Context context) {
        // The day key is yyyyMMdd and is compared as text with the stored one.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        android.content.SharedPreferences prefs = context.getSharedPreferences("banner", Context.MODE_PRIVATE);
        if (today.equals(prefs.getString("day", ""))) {
            return false;
        }
        // commit writes at once, so a later call on the same day returns false.
        prefs.edit().putString("day", today).commit();
        return true;
    }

    /** Signs in on the server with the stored account and key: whether it accepted. Blocks; the request runs on a thread of its own, as the main page asks from onCreate. */
    public boolean loginSilently(final Context context) {
        FutureTask<JSONObject> login = new FutureTask<JSONObject>(new Callable<JSONObject>() {
            public JSONObject call() {
                return ApiClient.getInstance().login(AccountUtil.getAccount(context), AccountUtil.getUserName(context),
                        AccountUtil.getUserKey(context), "", "" + LingGanData.appId, "", "");
            }
        });
        // get() below blocks the caller until this thread's login returns or fails.
        new Thread(login).start();
        try {
            JSONObject reply = login.get();
            // Only an r of exactly 1 is acceptance; a null reply or a missing r (optInt gives 0)
            // is a refusal.
            return reply != null && reply.optInt("r") == 1;
        } catch (Exception e) {
            // A failed login call or an interrupted wait also reads as refused.
            return false;
        }
    }

    /**
     * Null when no network is active; each check below then answers false.
     */
    private static NetworkInfo network(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = network(context);
        // Requires isConnected too, so a network that is still connecting is neither Wi-Fi nor
        // mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileNetwork(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
