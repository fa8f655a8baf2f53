package com.velrario.app.linggan;

import android.view.View;

/** A tap outside the leave-while-downloading question closes it. */
class SetExitBgListener implements View.OnClickListener {
    SetExitBgListener(AppMyRingForSet act) {
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
