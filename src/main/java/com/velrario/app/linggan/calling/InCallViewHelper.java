package com.velrario.app.linggan.calling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.view.CallModeFiveView;
import com.velrario.app.linggan.view.CallModeFourView;
import com.velrario.app.linggan.view.CallModeOneView;
import com.velrario.app.linggan.view.CallModeSixView;
import com.velrario.app.linggan.view.CallViewProvider;
import com.velrario.app.linggan.util.CallViewHelper;

import java.util.Locale;

/**
 * The call view of the app's own call screen: the themed view, plus answer, hang-up, speaker and
 * mute through Telecom, and the call time (also shown on the floating bubble).
 */
public class InCallViewHelper extends CallViewHelper {
	/** Each call mode's screen and where it puts its buttons, as the mode previews show them. */
	private static final CallViewProvider[] MODE_VIEWS = { new CallModeOneView(), new CallModeOneView(),
			new CallModeOneView(), new CallModeFourView(), new CallModeFiveView(), new CallModeSixView() };
	private static final int[] MODE_POSITIONS = { 0, 1, 2, 0, 0, 0 };
	public Handler handler = new Handler(Looper.getMainLooper());
	int displayMode;
	private boolean speaker;
	private boolean muted;
	private Context context;
	private long activeSince;

	public View createView(final Activity activity, boolean incoming, String number, int displayMode) {
		this.context = activity.getApplicationContext();
		this.number = number;
		this.displayMode = displayMode;
		this.videoPath = incoming ? ((CallingActivity) activity).videoUrl : null;
		View view = createCallView(activity);
		// The stored mode's call screen (its caller text hidden) places the buttons, below the caller.
		int mode = displayMode < 1 || displayMode > 6 ? 1 : displayMode;
		ViewGroup modeView = (ViewGroup) MODE_VIEWS[mode - 1].createView(activity, MODE_POSITIONS[mode - 1]);
		modeView.getChildAt(0).setVisibility(View.GONE);
		modeView.getChildAt(1).setVisibility(View.GONE);
		bindButtons(modeView.findViewById(R.id.call_answer), modeView.findViewById(R.id.call_hangup));
		view.findViewById(R.id.lgaar_call_buttons).setVisibility(View.GONE);
		View controls = view.findViewById(R.id.lgaar_call_controls);
		((ViewGroup) view).removeView(controls);
		modeView.addView(controls);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.lgaar_call_caller);
		((ViewGroup) view).addView(modeView, params);
		controls.setVisibility(View.VISIBLE);
		if (!incoming) {
			answerButton.setVisibility(View.GONE);
			stateText.setText(R.string.lgaar_outgoing);
		}
		final TextView speakerButton = view.findViewById(R.id.lgaar_call_speaker);
		speakerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speaker = !speaker;
				sendCommand("route", speaker ? "route speaker" : "route receiver");
			}
		});
		view.findViewById(R.id.lgaar_call_mute).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				muted = !muted;
				sendCommand("mute", muted ? "mute true" : "mute false");
			}
		});
		handler.post(timer);
		return view;
	}

	private void sendCommand(String key, String value) {
		Intent intent = new Intent(context, PhoneCallService.class);
		intent.putExtra(key, value);
		context.startService(intent);
	}

	/** Each second while the call is connected: the time since it connected, on the view and bubble. */
	private final Runnable timer = new Runnable() {
		@Override
		public void run() {
			CallingManager manager = CallingManager.getInstance(context);
			if (manager.isActive()) {
				if (activeSince == 0)
					activeSince = SystemClock.elapsedRealtime();
				long seconds = (SystemClock.elapsedRealtime() - activeSince) / 1000;
				String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
				answerButton.setVisibility(View.GONE);
				stateText.setText(time);
				CallScreenState.setFloatText(time);
			}
			handler.postDelayed(this, 1000);
		}
	};

	/** A second call is waiting: its number is shown. */
	public void setNumber(String number) {
		stateText.setText(context.getString(R.string.lgaar_incoming) + " " + number);
	}

	@Override
	protected void answer(Context context) {
		CallingManager.getInstance(context).answer();
	}

	@Override
	protected void hangUp(Context context) {
		CallingManager.getInstance(context).hangUp();
	}
}
