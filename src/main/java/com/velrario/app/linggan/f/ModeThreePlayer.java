package com.velrario.app.linggan.f;

import com.velrario.app.linggan.g.CallModeOneView;
import com.velrario.app.linggan.g.CallViewProvider;

/** Call mode three: buttons side by side at the top. */
public class ModeThreePlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeOneView();
    }

    @Override
    protected int position() {
        return 2;
    }
}
