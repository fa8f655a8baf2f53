package com.velrario.app.linggan;

import android.view.View;

/** A tap outside the leave-while-downloading question closes it. */
class ExitDialogBgListener implements View.OnClickListener {
    ExitDialogBgListener(AppMyRing act) {
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
