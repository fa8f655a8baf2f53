package com.velrario.app.linggan.calling;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.util.DatabaseHelper;

/**
 * Shared call-screen state: the bubble's place, the listeners the call screen and the bubble
 * register, and whether the system has ever handed this app a call (it then is the dialer).
 */
public class CallScreenState {

	/** The install channel (manifest meta-data UMENG_CHANNEL). */
	public static String channel;

	public static int floatX;
	public static int floatY;
	/** The last audio route Telecom reported, as a CallAudioState route. */
	public static int audioRoute;

	private static FinishListener finishListener;
	private static FloatTextListener floatTextListener;

	public interface FinishListener {
		void onFinish();
	}

	public interface FloatTextListener {
		void onFloatText(String content);
	}

	public static void setFinishListener(FinishListener listener) {
		finishListener = listener;
	}

	public static void setFloatTextListener(FloatTextListener listener) {
		floatTextListener = listener;
	}

	/** Closes the call screen that registered itself. */
	public static void finish() {
		if (finishListener != null)
			finishListener.onFinish();
	}

	/** Shows the text (the call time) on the floating bubble. */
	public static void setFloatText(String content) {
		if (floatTextListener != null)
			floatTextListener.onFloatText(content);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("linggan", Context.MODE_PRIVATE);
	}

	public static boolean hasInCall(Context context) {
		return prefs(context).getBoolean("have_in_call", false);
	}

	public static void setHaveInCall(Context context) {
		prefs(context).edit().putBoolean("have_in_call", true).apply();
	}

	/** Counts the calls the system handed over. */
	public static void notifyCallAdded(Context context) {
		SharedPreferences p = prefs(context);
		p.edit().putInt("in_call_count", p.getInt("in_call_count", 0) + 1).apply();
	}

	/** Makes the theme unpacked in LingGanData.themeDir + code + "/" the call screen's theme. */
	public static void apply(Context context, String code, String time) {
		prefs(context).edit().putString("theme_code", code).putString("theme_time", time).apply();
	}

	/** The stored call mode (1..6) that the call screen shows. */
	public static int getCallMode(Context context) {
		SettingStore store = new SettingStore(new DatabaseHelper(context));
		CallSettings settings = store.getConfig();
		store.close();
		return settings == null || settings.getCallStyle() < 1 ? 1 : settings.getCallStyle();
	}

	public static int getCallPosition(Context context) {
		return com.velrario.app.linggan.util.AppUtil.getPreferences().getInt("callPosition", 0);
	}

	public static void onEarpieceRoute() {
		audioRoute = android.telecom.CallAudioState.ROUTE_EARPIECE;
	}

	public static void onBluetoothRoute() {
		audioRoute = android.telecom.CallAudioState.ROUTE_BLUETOOTH;
	}
}
