package com.velrario.app.linggan.f;

import com.velrario.app.linggan.g.CallModeFourView;
import com.velrario.app.linggan.g.CallViewProvider;

/** Call mode four: buttons one above the other. */
public class ModeFourPlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeFourView();
    }
}
