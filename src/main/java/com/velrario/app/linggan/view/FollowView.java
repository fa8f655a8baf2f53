/*
 * Wires the preview's follow panel: tapping the panel closes it, and its button sends a follow
 * request on a background thread. On success the author is recorded as followed, the panel closes
 * on the main thread and, inside PreviewActivity3, the follow animation is triggered.
 */
package com.velrario.app.linggan.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.ui.PreviewActivity3;

import org.json.JSONObject;

/**
 * The "follow the author to use this ring" panel (follow_layout of the preview). Its button
 * follows the video's author; once the server agrees the panel closes and the author counts as
 * followed.
 */
public class FollowView {
    /**
     * Cleared by close; it is not set true in this class.
     */
    public boolean showing;
    public View layout;
    private final Activity activity;
    private final VideoInfo video;
    /**
     * Main-looper handler, so the reply arriving on a worker thread can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FollowView(Activity activity, VideoInfo video) {
        this.activity = activity;
        this.video = video;
        layout = activity.findViewById(R.id.follow_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        activity.findViewById(R.id.follow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
    }

    private void close() {
        layout.setVisibility(View.INVISIBLE);
        showing = false;
    }

    public void follow() {
        // Without a video there is no author to follow, so nothing is sent.
        if (video == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = ApiClient.getInstance().follow(LingGanData.loginUser.getUserId(),
                            video.getVideoAuthor(), true);
                    // Only an r of exactly 1 is success; a missing r makes getInt throw, which the
                    // catch logs.
                    if (reply == null || reply.getInt("r") != 1) {
                        return;
                    }
                    UserInfo author = new UserInfo();
                    author.setUserId(video.getVideoAuthor());
                    // A bare UserInfo holding only the author id is added to the local follow
                    // list.
                    LingGanData.addFollow(author);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the panel before the animation message is sent, on the main
                            // thread.
                            close();
                            if (activity instanceof PreviewActivity3) {
                                ((PreviewActivity3) activity).mainHandler.sendEmptyMessage(PreviewActivity3.MSG_FOLLOW_ANIM);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
