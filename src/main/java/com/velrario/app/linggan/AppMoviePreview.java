/*
 * A portrait screen with no title bar that loops the video and offers three buttons. Each button
 * closes this screen with the same exit animation; edit and upload first start the next screen,
 * and back starts nothing. MobclickAgent is told of each resume and pause.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

/**
 * Plays a recorded or cut video ("movie_path") in a loop and leads on: edit it in AppVideoEditor
 * or upload it from AppUploadFromLocal with the file preselected.
 */
public class AppMoviePreview extends Activity implements View.OnClickListener {

    private String moviePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_movie_preview);
        moviePath = getIntent().getStringExtra("movie_path");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.upload).setOnClickListener(this);
        VideoView videoView = (VideoView) findViewById(R.id.vv);
        // Looping is set only once the player is prepared, because the MediaPlayer exists only
        // from then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // With no path nothing plays, yet edit and upload still pass the null path on.
        if (moviePath != null) {
            videoView.setVideoURI(Uri.parse(moviePath));
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                startActivity(new Intent(this, AppVideoEditor.class).putExtra("movie_path", moviePath));
                break;
            case R.id.upload:
                // The upload screen receives the path under a different extra name from the one
                // the editor uses.
                startActivity(new Intent(this, AppUploadFromLocal.class).putExtra("check_upload_name", moviePath));
                break;
            default:
                break;
        }
        // Runs after every click, back and any other view using this listener included.
        finish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
