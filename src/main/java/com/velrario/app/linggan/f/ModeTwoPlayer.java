package com.velrario.app.linggan.f;

import com.velrario.app.linggan.g.CallModeOneView;
import com.velrario.app.linggan.g.CallViewProvider;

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
