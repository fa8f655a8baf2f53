/*
 * Runs on the looper of the thread that creates it and handles the negative codes the download
 * tasks and the activity send. Codes other than -3, -2 and -1 are ignored.
 */
package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;

/** AppMyRingForSet's messages: -2 refresh the lists, -1 the ring is given (back to the friends), -3 failed. */
class SetMessageHandler extends Handler {
    private final AppMyRingForSet act;

    SetMessageHandler(AppMyRingForSet act) {
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each adapter is notified only if it exists, so a refresh before the lists are built
            // skips that list.
            case -2:
                if (act.ringAdapter != null) {
                    act.ringAdapter.notifyDataSetChanged();
                }
                if (act.trackAdapter != null) {
                    act.trackAdapter.notifyDataSetChanged();
                }
                if (act.listAdapter != null) {
                    act.listAdapter.notifyDataSetChanged();
                }
                break;
            case -1:
                act.showToast(act.getString(R.string.ring_set_done));
                act.exitActivity();
                break;
            case -3:
                // Clearing the flag also ends the periodic list refresh, which reschedules itself
                // only while downloading is set.
                act.downloading = false;
                act.showToast(act.getString(R.string.download_failed));
                break;
        }
    }
}
