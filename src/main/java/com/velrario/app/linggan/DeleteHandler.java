/*
 * Deletes the ring in AppMyRing.currentRing on message 0: its video file is removed, its row
 * leaves the setting store, and AppMyRing is told to redraw. Other messages, or a null current
 * ring, do nothing.
 */
package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;

import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;

import java.io.File;

/** Message 0 deletes AppMyRing's current ring: its file and its place among my rings. */
class DeleteHandler extends Handler {
    private final AppMyRing act;

    DeleteHandler(AppMyRing act) {
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && act.currentRing != null) {
            new File(FileUtils.getVideoFilePath(act.currentRing)).delete();
            SettingStore store = new SettingStore(new DatabaseHelper(act));
            store.deleteRing(act.currentRing.getId());
            store.close();
            // With currentRing cleared, a repeated message 0 does nothing; -2 makes
            // MyRingHandlerCallback refresh the lists.
            act.currentRing = null;
            act.uiHandler.sendEmptyMessage(-2);
        }
    }
}
