package com.velrario.app.linggan.media;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.linggan.AppCheckVideo;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.view.CallViewProvider;

/**
 * The incoming-call preview of one call mode: the ring video looping full screen under the mode's
 * call screen (caller number, answer, hang-up). Answer or hang-up ends the preview.
 */
public abstract class ModePlayer {
    private VideoView videoView;

    /** The mode's call screen. */
    protected abstract CallViewProvider callView();

    /** Where the mode puts its buttons: 0 bottom, 1 middle, 2 top. */
    protected int position() {
        return 0;
    }

    public View createView(final AppCheckVideo act, String phone) {
        FrameLayout root = new FrameLayout(act);
        videoView = new VideoView(act);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        View call = callView().createView(act, position());
        if (phone != null) {
            ((TextView) ((android.view.ViewGroup) call).getChildAt(0)).setText(phone);
        }
        View.OnClickListener end = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                act.requestFinish();
            }
        };
        call.findViewById(R.id.call_answer).setOnClickListener(end);
        call.findViewById(R.id.call_hangup).setOnClickListener(end);
        root.addView(call);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setVideoPath(act.getVideoPath());
        videoView.start();
        return root;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
