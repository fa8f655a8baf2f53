/*
 * Handles package-install broadcasts and, for the first install seen while StatsReporter's static
 * pending flag is set, sends one stats report built from a URL template with its time placeholders
 * filled in. The flag is cleared before the report call, so a later install broadcast in the same
 * process sends nothing.
 */
package com.velrario.app.linggan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrario.app.linggan.util.StatsReporter;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("applog", "getAction:" + intent.getAction());

        // Other actions delivered to this receiver are only logged.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            Log.d("applog", "安装了:" + intent.getDataString());

            // Report the install only once
            if (StatsReporter.installReportPending) {
                StatsReporter.installReportPending = false;
                // Each replaceAll swaps one placeholder for a decimal number: show time is the
                // current wall-clock milliseconds taken here, while response and ready times are
                // the values StatsReporter.ReportTimes holds.
                StatsReporter.report(
                        context,
                        StatsReporter.ReportTimes
                                .getReportUrl()
                                .replaceAll("__SHOW_TIME__",
                                        "" + System.currentTimeMillis())
                                .replaceAll(
                                        "__RESPONSE_TIME__",
                                        "" + StatsReporter.ReportTimes
                                                .getResponseTime())
                                .replaceAll("__READY_TIME__",
                                        "" + StatsReporter.ReportTimes
                                                .getReadyTime()));
            }
        }
    }
}
