/*
 * Dispatches the taps on V4AppMusic's views. The four category images start a background load of
 * that category. The camera image opens the camera without a background video. The other buttons
 * leave the page or answer the no-Wi-Fi prompt.
 */
package com.velrario.app.linggan;

import android.view.View;

/** V4AppMusic's taps: the categories, the camera without music, back and the mobile-data tips. */
class V4AppMusicClickListener implements View.OnClickListener {

    private final V4AppMusic activity;

    V4AppMusicClickListener(V4AppMusic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_top_recommend_img:
                load(0);
                break;
            case R.id.music_top_music_img:
                load(1);
                break;
            case R.id.music_top_movie_img:
                load(2);
                break;
            case R.id.music_top_comic_img:
                load(3);
                break;
            // The player is released before the camera opens so that any preview playback stops
            // first; null means no background video.
            case R.id.music_camera_img:
                activity.releasePlayer();
                activity.openCamera(null);
                break;
            case R.id.music_back:
                activity.exitPage();
                break;
            case R.id.no_wifi_cancel:
                activity.noWifiTips.setVisibility(View.INVISIBLE);
                break;
            // Confirming the mobile-data prompt retries the playback check on the video that was
            // selected when the prompt appeared.
            case R.id.no_wifi_confirm:
                activity.noWifiTips.setVisibility(View.INVISIBLE);
                activity.checkAndPlay(activity.selectedVideo);
                break;
            default:
                break;
        }
    }

    /**
     * category is 0 for recommended, 1 for music, 2 for film and 3 for cartoon, passed straight to
     * the API. The load is skipped while isLoading is set, which is this activity's flag for a
     * video download in progress.
     */
    private void load(int category) {
        if (activity.isLoading) {
            return;
        }
        // The wait view stays visible until V4AppMusicHandlerCallback gets message 0.
        activity.waitView.setVisibility(View.VISIBLE);
        new Thread(new V4AppMusicLoadRunnable(activity, category)).start();
    }
}
