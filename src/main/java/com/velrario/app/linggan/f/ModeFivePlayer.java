package com.velrario.app.linggan.f;

import com.velrario.app.linggan.g.CallModeFiveView;
import com.velrario.app.linggan.g.CallViewProvider;

/** Call mode five: as mode five of the preview. */
public class ModeFivePlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeFiveView();
    }
}
