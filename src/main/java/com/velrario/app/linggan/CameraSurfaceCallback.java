/*
 * Ties AppCamera's preview to its surface: surfaceReady follows the surface's creation and
 * destruction, and the preview starts as soon as the surface exists.
 */
package com.velrario.app.linggan;

import android.view.SurfaceHolder;

/** Opens the camera preview once AppCamera's surface exists. */
class CameraSurfaceCallback implements SurfaceHolder.Callback {

    private final AppCamera camera;

    CameraSurfaceCallback(AppCamera camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before startPreview is called, so it is already true during that call.
        camera.surfaceReady = true;
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.surfaceReady = false;
    }
}
