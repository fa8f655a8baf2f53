package com.velrario.app.linggan.media;

import com.velrario.app.linggan.view.CallModeOneView;
import com.velrario.app.linggan.view.CallViewProvider;

/** Call mode one: buttons side by side at the bottom. */
public class ModeOnePlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeOneView();
    }
}
