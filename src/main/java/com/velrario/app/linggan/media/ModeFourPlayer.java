package com.velrario.app.linggan.media;

import com.velrario.app.linggan.view.CallModeFourView;
import com.velrario.app.linggan.view.CallViewProvider;

/** Call mode four: buttons one above the other. */
public class ModeFourPlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeFourView();
    }
}
