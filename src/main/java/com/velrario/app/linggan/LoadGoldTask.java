/*
 * Loads the packs on sale off the main thread and hands them to AppPayActivity. The static load
 * works for any kind, list and message, so LoadOrderTask and LoadVipTask reuse it. Fetching and
 * parsing run on the calling thread; only the list swap and the page message run on the main
 * thread through pageMsgHandler.
 */
package com.velrario.app.linggan;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.model.PayItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the gold packs on sale.
 */
class LoadGoldTask implements Runnable {
	private final AppPayActivity activity;

	LoadGoldTask(AppPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		load(activity, "gold", activity.goldItems, activity.msgPageRefresh);
	}

	/** Fetches the packs of a kind and puts them into the page's list on the main thread. */
	static void load(final AppPayActivity activity, String kind, final List<PayItem> into, final int message) {
		JSONObject reply = ApiClient.getInstance().getPayOrders(kind);
		// A failed reply returns without touching the list or sending the message.
		if (reply == null || reply.optInt("r") != 1) return;
		// Rows are parsed into a new list first, so a bad row leaves the page's list as it was.
		final List<PayItem> loaded = new ArrayList<PayItem>();
		try {
			JSONArray rows = reply.getJSONArray("d");
			for (int i = 0; i < rows.length(); i++) {
				loaded.add(new PayItem(rows.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		activity.pageMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				// The page's list changes only in this posted runnable, on the main thread, and is
				// fully replaced before the message goes out.
				into.clear();
				into.addAll(loaded);
				activity.sendPageMessage(message);
			}
		});
	}
}
