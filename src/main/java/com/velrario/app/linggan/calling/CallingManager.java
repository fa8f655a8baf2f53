package com.velrario.app.linggan.calling;

import android.content.Context;
import android.telecom.Call;
import android.telecom.VideoProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls Telecom handed to PhoneCallService, first one first, and the actions the call view
 * takes on the first one.
 */
public class CallingManager {
	private static CallingManager instance;

	final List<Call> callList = new ArrayList<>();
	boolean callViewShown;

	public static synchronized CallingManager getInstance(Context context) {
		if (instance == null)
			instance = new CallingManager();
		return instance;
	}

	public void addCall(Call call) {
		callList.add(call);
	}

	public void clearCalls() {
		callList.clear();
		callViewShown = false;
	}

	public List<Call> getCalls() {
		return callList;
	}

	public void reset() {
		callViewShown = false;
	}

	public void onCallViewShown() {
		callViewShown = true;
	}

	Call firstCall() {
		return callList.isEmpty() ? null : callList.get(0);
	}

	public void answer() {
		Call call = firstCall();
		if (call != null)
			call.answer(VideoProfile.STATE_AUDIO_ONLY);
	}

	/** Rejects a ringing call, ends any other. */
	public void hangUp() {
		Call call = firstCall();
		if (call == null)
			return;
		if (call.getState() == Call.STATE_RINGING)
			call.reject(false, null);
		else
			call.disconnect();
	}

	public boolean isActive() {
		Call call = firstCall();
		return call != null && call.getState() == Call.STATE_ACTIVE;
	}
}
