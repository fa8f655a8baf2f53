package com.velrario.app.linggan;

import android.view.View;

/** A tap on the view hides it: the backdrop of the leave-while-downloading question or of the update window. */
class HideOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
