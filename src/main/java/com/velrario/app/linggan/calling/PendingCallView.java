package com.velrario.app.linggan.calling;

import android.content.Context;
import android.view.View;

/** The type of CallingActivity's pendingView field. */
public class PendingCallView extends View {
	public PendingCallView(Context context) {
		super(context);
	}
}
