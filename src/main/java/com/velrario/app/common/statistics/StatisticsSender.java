package com.velrario.app.common.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/** The usage count kept when the app exits: sessions and the time of the last exit, in the "statistics" preferences. */
public class StatisticsSender {
    private final Context context;

    public StatisticsSender(Context context) {
        this.context = context;
    }

    public void send() {
        SharedPreferences prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        prefs.edit().putInt("sessions", prefs.getInt("sessions", 0) + 1)
                .putLong("lastExit", System.currentTimeMillis()).commit();
    }
}
