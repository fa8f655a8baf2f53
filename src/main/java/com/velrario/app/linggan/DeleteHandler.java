package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;

import com.velrario.app.linggan.util.AppConfig;
import com.velrario.app.linggan.util.PhoneAreaUtil;

import java.io.File;

/** Message 0 deletes AppMyRing's current ring: its file and its place in my rings. */
class DeleteHandler extends Handler {
    private final AppMyRing act;

    DeleteHandler(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && act.currentRing != null) {
            new File(PhoneAreaUtil.getVideoPath(act.currentRing)).delete();
            AppConfig.localVideos.remove(act.currentRing);
            act.currentRing = null;
            act.uiHandler.sendEmptyMessage(-2);
        }
    }
}
