package com.velrario.app.linggan.view;

/**
 * Call mode six: answer and hang-up one above the other.
 */
public class CallModeSixView extends CallModeView {
    @Override
    protected boolean stacked() {
        return true;
    }
}
