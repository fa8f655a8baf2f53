package com.velrario.app.linggan.view;

/**
 * Call mode five: answer and hang-up side by side.
 */
public class CallModeFiveView extends CallModeView {
    @Override
    protected boolean stacked() {
        return false;
    }
}
