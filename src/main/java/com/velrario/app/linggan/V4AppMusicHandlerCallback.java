/*
 * Runs on V4AppMusic's handler. Message 0 arrives after V4AppMusicLoadRunnable has replaced
 * videoList. It hides the wait view and builds a fresh adapter over the list. It shows the empty
 * view only when the list has no videos. Message 4 shows a download error toast.
 */
package com.velrario.app.linggan;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velrario.app.linggan.adapter.MusicListAdapter;

/** V4AppMusic's messages: 0 the list is loaded, 4 a download failed. */
class V4AppMusicHandlerCallback implements Handler.Callback {

    private final V4AppMusic activity;

    V4AppMusicHandlerCallback(V4AppMusic activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.waitView.clearAnimation();
                activity.waitView.setVisibility(View.GONE);
                // A new adapter on each load means no list data from an earlier category is kept.
                activity.adapter = new MusicListAdapter(activity, activity.videoList);
                activity.musicList.setAdapter(activity.adapter);
                // Looked up again on every load, so emptyView is set only after the first list has
                // arrived.
                activity.emptyView = activity.findViewById(R.id.music_empty);
                activity.emptyView.setVisibility(activity.videoList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 4:
                Toast.makeText(activity, R.string.video_download_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Returning true for every code, unknown ones included, means the handler's own
        // handleMessage never runs.
        return true;
    }
}
