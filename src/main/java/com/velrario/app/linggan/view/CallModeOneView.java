package com.velrario.app.linggan.view;

/**
 * Call mode one: answer and hang-up side by side.
 */
public class CallModeOneView extends CallModeView {
    @Override
    protected boolean stacked() {
        return false;
    }
}
