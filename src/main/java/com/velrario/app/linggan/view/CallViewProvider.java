package com.velrario.app.linggan.view;

import android.app.Activity;
import android.view.View;

/**
 * Builds the incoming-call screen of one call mode; position is where its buttons sit (0 bottom,
 * 1 middle, 2 top).
 */
public interface CallViewProvider {
    View createView(Activity activity, int position);
}
