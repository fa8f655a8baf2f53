/*
 * Counts recording time one second at a time for AppCamera. It re-posts itself on the camera's
 * handler every 1000 ms. Once the camera reports it is no longer recording, it is not re-posted,
 * so the loop ends.
 */
package com.velrario.app.linggan;

import com.velrario.app.linggan.status.RecordState;

/** AppCamera's one-second tick while recording; stops and finishes at the maximum length. */
class TimerRunnable implements Runnable {

    private final AppCamera camera;

    TimerRunnable(AppCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        // Returning without re-posting is what ends the tick chain after recording stops.
        if (!camera.recording) {
            return;
        }
        RecordState.recordedSeconds++;
        camera.segmentCount++;
        camera.updateTimer();
        // The finish button switches to its active image once recordedSeconds reaches minSeconds,
        // and shows the grey image before that.
        camera.finishButton.setImageResource(RecordState.recordedSeconds >= RecordState.minSeconds
                ? R.drawable.v4_btn_finish_click : R.drawable.v4_btn_finish_hui);
        // At the limit the tick is not re-posted. Recording stops first, then the segments are
        // merged.
        if (RecordState.recordedSeconds >= RecordState.maxSeconds) {
            camera.stopRecording();
            camera.mergeAndFinish();
        } else {
            camera.handler.postDelayed(this, 1000);
        }
    }
}
