package com.velrario.app.linggan.f;

import com.velrario.app.linggan.g.CallModeOneView;
import com.velrario.app.linggan.g.CallViewProvider;

/** Call mode one: buttons side by side at the bottom. */
public class ModeOnePlayer extends ModePlayer {
    @Override
    protected CallViewProvider callView() {
        return new CallModeOneView();
    }
}
