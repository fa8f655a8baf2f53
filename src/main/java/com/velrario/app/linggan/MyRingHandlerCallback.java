/*
 * Handles AppMyRing's messages on its main thread; the four known codes return true, any other
 * returns false so the Handler's own handleMessage can take it. -2 comes from DeleteHandler after
 * a delete.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * AppMyRing's messages: -1 a ring was set (finish tips), -2 refresh the lists, -3 the download
 * failed, 30 pick the friends for the ring.
 */
class MyRingHandlerCallback implements Handler.Callback {
    private final AppMyRing act;

    MyRingHandlerCallback(AppMyRing act) {
        this.act = act;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                act.showFinishTips();
                break;
            case -2:
                act.refreshAdapters();
                break;
            case -3:
                // Clearing downloading stops DelayedRefreshTask, which reposts only while the flag
                // is true, and lets MyRingPage's set and delete taps change the current ring
                // again.
                act.downloading = false;
                act.showToast(act.getString(R.string.download_failed));
                act.refreshAdapters();
                break;
            case 30:
                // 30 opens the friend picker with the same slide animation MyRingPage's callers
                // use.
                act.startActivity(new Intent(act, AppFriendRingForSet.class));
                act.overridePendingTransition(R.anim.in1, R.anim.in2);
                break;
            default:
                // false hands an unknown code back to the Handler.
                return false;
        }
        return true;
    }
}
