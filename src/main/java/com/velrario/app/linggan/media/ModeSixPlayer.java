package com.velrario.app.linggan.media;

import com.velrario.app.linggan.view.CallModeSixView;
import com.velrario.app.linggan.view.CallViewProvider;

/** Call mode six: as mode six of the preview. */
public class ModeSixPlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeSixView();
    }
}
