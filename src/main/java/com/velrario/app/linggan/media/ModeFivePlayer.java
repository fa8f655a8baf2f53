package com.velrario.app.linggan.media;

import com.velrario.app.linggan.view.CallModeFiveView;
import com.velrario.app.linggan.view.CallViewProvider;

/** Call mode five: as mode five of the preview. */
public class ModeFivePlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeFiveView();
    }
}
