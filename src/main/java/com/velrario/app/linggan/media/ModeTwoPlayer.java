package com.velrario.app.linggan.media;

import com.velrario.app.linggan.view.CallModeOneView;
import com.velrario.app.linggan.view.CallViewProvider;

/** Call mode two: buttons side by side in the middle. */
public class ModeTwoPlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeOneView();
    }

    @Override
    protected int position() {
        return 1;
    }
}
