package com.velrario.app.linggan.media;

import android.media.MediaPlayer;

/**
 * Plays one ring file for a preview. PlaybackListener is what a ring screen hears from the
 * download of a ring: start, progress, completion.
 */
public class MusicPlayer {

    public interface PlaybackListener {
        void onProgress(long progress);

        void onPlaybackStart();

        void onPlaybackStop();

        void onComplete();
    }

    private MediaPlayer player;

    /** Plays the file from the start, replacing what was playing; false if it cannot be played. */
    public boolean play(String path) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            stop();
            return false;
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
