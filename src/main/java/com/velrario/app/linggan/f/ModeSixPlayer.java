package com.velrario.app.linggan.f;

import com.velrario.app.linggan.g.CallModeSixView;
import com.velrario.app.linggan.g.CallViewProvider;

/** Call mode six: as mode six of the preview. */
public class ModeSixPlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeSixView();
    }
}
