/*
 * Splash screen that shows the logo, loads app data in the background and, unless AppConfig.skipAd
 * is set, wires an ad with a timer. Each resume resets the wait flags. When ads are on, it starts
 * a one-second ticker thread and hooks up the ad's close and image taps. It then either starts the
 * preload or, if data is already loaded, closes at once when skipped. A skip tap, a preload
 * success after skipping, the ticker timeout or the delayed timeoutTask all end in finishSplash,
 * which clears both handlers and finishes. The skipped, waitingForAd and elapsedSeconds fields are
 * shared between the main thread and the background threads.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrario.app.linggan.config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class AppLogo extends Activity implements OnClickListener {

	private View logoView;
	public View loadingView;
	public TextView loadingText;
	String TAG = "AppLogo";

	/**
	 * Ends the wait and closes the splash unless it was already skipped. It is posted to run after
	 * timeoutMillis on each resume, unless data is loaded and the splash already skipped.
	 */
	Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			waitingForAd = false;
			if (!skipped) {
				finishSplash();
			}
		}
	};
	TextView adTimeText;
	RelativeLayout adTimeLayout;
	ImageView adEscButton;
	String adUrl, skipUrl;
	/**
	 * Seconds left on the ad timer; the callback shows the value and then decrements it. Starting
	 * at 5, five message-0 calls show 5, 4, 3, 2, 1, and the sixth closes the splash.
	 */
	int countdownSeconds = 5;
	Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Any code other than 0 skips straight to closing.
			if (msg.what == 0) {
				if (countdownSeconds > 0) {
					adTimeText.setText(countdownSeconds + "");
					countdownSeconds--;
					return false;
				} else {
					handler.removeCallbacksAndMessages(null);
				}
			}
			// Reached once the countdown is at 0, or for any other code.
			skipped = true;
			finishSplash();
			return false;
		}
	};

	Handler handler = new Handler(callback);

	boolean skipped = false;
	boolean adClickable = false;

	/**
	 * Closes only once skipped is set; a message that arrives earlier is ignored, leaving
	 * timeoutTask or a later message to close the splash.
	 */
	private Handler.Callback delayCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (!skipped)
				return false;

			finishSplash();

			return false;
		}
	};

	Handler delayHandler = new Handler(delayCallback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.applogo);

		logoView = findViewById(R.id.logo);

		// The logo is loaded through ImageLoader's drawable scheme, using the display options the
		// application shares.
		ImageLoader.getInstance().displayImage("drawable://2130837789",
				(ImageView) findViewById(R.id.logo_img),
				UILApplication.instance.displayOptions);

		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width and height in pixels and the density. A failure is only printed, and the
			// splash continues.
			UILApplication.instance.screenWidth = dm.widthPixels;
			UILApplication.instance.screenHeight = dm.heightPixels;
			UILApplication.instance.density = dm.density;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Failures in the online config setup are only printed.
		try {
			MobclickAgent.updateOnlineConfig(this);
			MobclickAgent.setConfigEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadingView = findViewById(R.id.onload_ani);
		loadingText = (TextView) findViewById(R.id.onload_anitxts);

	}

	/**
	 * Cleared by the timeout, by preload completion or by the already-loaded path; the ticker loop
	 * ends when it is false.
	 */
	public boolean waitingForAd = true;
	public int elapsedSeconds = 0;
	/**
	 * The ticker raises elapsedSeconds before each check, so with 30000 it gives up on the 31st
	 * tick (31 * 1000 > 30000), about thirty seconds after it starts.
	 */
	public int timeoutMillis = 30000;

	private void startAdTimer() {
		new Thread(new Runnable() {
			public void run() {
				while (waitingForAd) {
					elapsedSeconds++;
					if (elapsedSeconds * 1000 > timeoutMillis) {
						waitingForAd = false;
						if (!skipped) {
							skipped = true;
							// Cancels the delayed timeoutTask and posts the close to delayHandler,
							// so finishSplash runs on the main thread rather than on this thread.
							delayHandler.removeCallbacks(timeoutTask);
							delayHandler.sendEmptyMessage(0);
						}
						handler.removeCallbacksAndMessages(null);
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}

	protected void onLoadFinished() {
	}

	/**
	 * Runs AppConfig.loadData off the main thread; any exception counts as a failure. Each call
	 * starts a new thread, as the retry tap does.
	 */
	public void startPreload() {
		new Thread(new Runnable() {
			public void run() {
				boolean success = false;
				try {
					AppConfig.loadData();
					success = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final boolean loaded = success;
				// results are applied on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						if (loaded) {
							onLoadFinished();
							// If the splash was already skipped, a successful load closes it now;
							// otherwise the timer or timeoutTask still decides.
							if (skipped) {
								delayHandler.sendEmptyMessage(0);
							}
						} else {
							// On failure the logo gives way to a retry message, and the loading
							// view becomes clickable to retry.
							showLoadingView();
							loadingText.setText("抱歉,网络连接超时，请点击重试。");
							loadingView.setOnClickListener(AppLogo.this);
						}
						// Ends the ticker whether the load succeeded or not.
						waitingForAd = false;
					}
				});
			}
		}).start();
	}

	final void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Reset on each resume so the ticker and timeout start counting again.
		waitingForAd = true;
		elapsedSeconds = 0;

		if (!AppConfig.skipAd) {
			startAdTimer();
			adTimeText = (TextView) findViewById(R.id.ad_tv_time);
			adTimeLayout = (RelativeLayout) findViewById(R.id.ad_time);

			adEscButton = (ImageView) findViewById(R.id.ad_esc);
			adEscButton.setOnClickListener(this);

			findViewById(R.id.logo_img).setOnClickListener(this);
		} else {
			// With ads off, the splash counts as skipped, so it can close as soon as data is
			// ready.
			skipped = true;
		}

		// Data already loaded: no preload; the timeout task still ends a splash that was not skipped.
		if (AppConfig.isDataLoaded()){
			waitingForAd = false;
			if (skipped) {
				delayHandler.sendEmptyMessage(0);
			} else {
				delayHandler.postDelayed(timeoutTask, timeoutMillis);
			}
		}
		else{
			startPreload();
			delayHandler.postDelayed(timeoutTask, timeoutMillis);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears these AppConfig flags whenever the splash leaves the foreground.
		AppConfig.splashShown = false;
		AppConfig.splashResumed = false;
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		delayHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed so the splash cannot be dismissed; other keys return false.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_img:
			// The ad image reacts only when adClickable is set: it opens adUrl in a viewer and
			// closes the splash.
			if (adClickable) {
				skipped = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(adUrl));
				startActivity(intent);
				overridePendingTransition(R.anim.in1, R.anim.in2);
				delayHandler.sendEmptyMessage(0);
			}
			break;
		case R.id.ad_esc:
			skipped = true;
			delayHandler.sendEmptyMessage(0);
			break;
		case R.id.onload_ani:
			// The retry text shown after a failed load: loads again.
			startPreload();
			break;
		}
	}

	final void finishSplash() {
		// Clears both handlers first so no queued countdown or close message runs after finish.
		delayHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		finish();
	}
}
