package com.velrario.app.linggan.media;

import com.velrario.app.linggan.view.CallModeOneView;
import com.velrario.app.linggan.view.CallViewProvider;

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
