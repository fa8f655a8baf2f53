package com.velrario.app.linggan.calling;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** CallingActivity's messages: 1 finish, 2 show the incoming call, 3 show the outgoing call. */
class CallHandlerCallback implements Handler.Callback {
	private final CallingActivity activity;

	CallHandlerCallback(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CallingActivity.msgFinish:
			activity.onUiEvent();
			break;
		case CallingActivity.msgCallIn:
		case CallingActivity.msgCallOut:
			// The call screen takes the call mode the user stored (1..6).
			activity.displayMode = CallScreenState.getCallMode(activity);
			activity.callViewHelper = new InCallViewHelper();
			View callView = activity.callViewHelper.createView(activity, msg.what == CallingActivity.msgCallIn,
					activity.phoneNumber, activity.displayMode);
			activity.rootLayout.addView(callView, 0);
			activity.callController.onCallViewShown();
			break;
		}
		return true;
	}
}
