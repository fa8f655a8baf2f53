package com.velrario.app.linggan;

import android.media.MediaPlayer;
import android.view.View;

/** The picked video's sound is ready: recording may start. */
class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final AppCamera camera;

    PreparedListener(AppCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        camera.updateTimer();
        camera.shutterButton.setVisibility(View.VISIBLE);
    }
}
