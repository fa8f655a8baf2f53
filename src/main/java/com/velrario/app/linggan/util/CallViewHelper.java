/*
 * Builds a themed incoming-call view from a single shared instance whose fields carry state
 * between calls. prepareCallView must run first: it stores the number and a ring video path, taken
 * from the caller's cached song or else the current song. It also reports whether the view should
 * be shown. createCallView then reads those fields to fill the name, number and looping video, and
 * it wires the answer and hang-up buttons to TelecomManager. getFocusView returns the answer
 * button kept by bindButtons.
 */
package com.velrario.app.linggan.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.dao.SongCache;
import com.velrario.app.linggan.dao.SongLoader;
import com.velrario.app.linggan.model.SongInfo;

/**
 * The themed call view: the caller's name and number over the ring video, with answer and hang-up.
 * This one serves a call the system shows (the app is not the dialer), so it answers and ends the
 * call through TelecomManager.
 */
public class CallViewHelper {
	private static CallViewHelper instance;

	protected String number;
	protected String videoPath;
	protected VideoView videoView;
	protected View answerButton;
	protected TextView stateText;

	/**
	 * Lazily creates the one instance under the class lock, so concurrent first calls share it.
	 */
	public static synchronized CallViewHelper getInstance() {
		if (instance == null)
			instance = new CallViewHelper();
		return instance;
	}

	/** Finds the ring video for the number: the caller's own, else the general one (none while the video ringtone is off). */
	public boolean prepareCallView(Context activity, String number) {
		this.number = number;
		SongCache cache = new SongCache(new DatabaseHelper(activity));
		// The cache is keyed by the normalized number from getRealPhone, not the raw incoming
		// string, and it is closed right after this single lookup.
		SongInfo song = cache.find(PhoneAreaUtil.getRealPhone(activity, number));
		cache.close();
		if (song != null) {
			videoPath = song.getVideoUrl();
		} else {
			SongLoader loader = new SongLoader(new DatabaseHelper(activity));
			SongInfo current = loader.getCurrentSong();
			loader.close();
			videoPath = current == null ? null : current.getVideoUrl();
		}
		// The path stays stored even when this returns false, for example with the ringtone mode
		// off; a later createCallView would still play it.
		return AppConfig.isLingganOn() && !TextUtils.isEmpty(videoPath);
	}

	public View createCallView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.lgaar_call_view, null);
		String name = PhoneAreaUtil.getContactName(activity, number);
		((TextView) view.findViewById(R.id.lgaar_call_name)).setText(TextUtils.isEmpty(name) ? number : name);
		((TextView) view.findViewById(R.id.lgaar_call_number)).setText(number);
		stateText = (TextView) view.findViewById(R.id.lgaar_call_state);
		stateText.setText(R.string.lgaar_incoming);
		videoView = (VideoView) view.findViewById(R.id.lgaar_call_video);
		if (!TextUtils.isEmpty(videoPath)) {
			videoView.setVideoPath(videoPath);
			// Restarting on completion loops the video for as long as the call rings.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					videoView.start();
				}
			});
			videoView.start();
		}
		view.findViewById(R.id.lgaar_call_controls).setVisibility(View.GONE);
		bindButtons(view.findViewById(R.id.lgaar_call_answer), view.findViewById(R.id.lgaar_call_hangup));
		return view;
	}

	protected void bindButtons(View answer, View hangUp) {
		answerButton = answer;
		answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(v.getContext());
			}
		});
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangUp(v.getContext());
			}
		});
	}

	/**
	 * This is null until createCallView has run bindButtons.
	 */
	public View getFocusView() {
		return answerButton;
	}

	@SuppressWarnings("MissingPermission")
	protected void answer(Context context) {
		// Without the needed phone permission the SecurityException is swallowed, so the tap
		// silently does nothing; hangUp behaves the same way.
		try {
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
		} catch (SecurityException e) {
		}
	}

	@SuppressWarnings("MissingPermission")
	protected void hangUp(Context context) {
		try {
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (SecurityException e) {
		}
	}
}
