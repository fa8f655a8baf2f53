package com.velrario.app.linggan;

import android.media.MediaPlayer;

/** Plays the picked video's sound from where the new segment starts. */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    private final AppCamera camera;

    SeekCompleteListener(AppCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mp.start();
    }
}
