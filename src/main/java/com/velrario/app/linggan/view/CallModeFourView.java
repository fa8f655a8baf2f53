package com.velrario.app.linggan.view;

/**
 * Call mode four: answer and hang-up one above the other.
 */
public class CallModeFourView extends CallModeView {
    @Override
    protected boolean stacked() {
        return true;
    }
}
