/*
 * Lets the user pick part of a video and save it as a new file. The path from the launching intent
 * feeds a VideoView and a row of thumbnails in a horizontal scroller. Two draggable handles and
 * the scroll offset map to a start second and a length through getCutRange and updateTimeLabel.
 * Touch releases seek the player to the chosen edges, and a main-thread Handler refreshes the
 * length label every second. Saving trims the range through VideoMerger and hands the new file to
 * AppMoviePreview.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velrario.app.linggan.util.DensityUtil;
import com.velrario.app.linggan.util.VideoMerger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * 自定义的剪切视频
 * 
 */
public class AppVideoEditor extends Activity implements View.OnClickListener, View.OnTouchListener {
	private HorizontalScrollView scrollView;
	private ImageView playButton;
	protected ImageView previewImage;
	protected Bitmap previewBitmap;
	String moviePath;
	VideoView videoView;
	TextView editorTimeView;
	private View leftShadow, rightShadow;
	/**
	 * Raw x positions from each handle's last down and move events; the difference between them is
	 * applied to the handle's own x.
	 */
	private float rightTouchStartX, rightTouchX, leftTouchStartX, leftTouchX;
	private int screenWidth;
	LinearLayout thumbContainer;
	/**
	 * Length of the chosen clip in seconds. Only updateTimeLabel writes it; saveClip and
	 * getCutRange read it.
	 */
	float selectedDuration;
	private int segmentCount;
	float videoDuration;// 秒
	MediaMetadataRetriever metadataRetriever;
	protected static final int DEFAULT_STATE = 0;
	View rightPoint, leftPoint;
	/**
	 * Pixel width that stands for the whole time scale: 60 seconds for videos of a minute or more,
	 * otherwise the full video length.
	 */
	int trackWidth;
	/**
	 * Width the right handle may move in; its right limit is this width minus 18dp.
	 */
	private int cutAreaWidth;
	private final int MSG_SEEK_REFRESH = 0x00001;
	private final int MSG_PLAYBACK = 0x00002;
	private final int MSG_REFRESH = 0x00003;

	// 缩略图条的横向滚动偏移
	private int scrollOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_video_editor);
		//
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Screen width minus 20dp on each side; on a 1080 px screen at density 3 this gives 1080 -
		// 120 = 960 px.
		trackWidth = screenWidth - DensityUtil.dpToPx(AppVideoEditor.this, 20) * 2;
		cutAreaWidth = screenWidth - DensityUtil.dpToPx(AppVideoEditor.this, 11) * 2;
		//
		moviePath = getIntent().getStringExtra("movie_path");
		//
		thumbContainer = (LinearLayout) findViewById(R.id.img_content);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		//
		editorTimeView = (TextView) findViewById(R.id.editor_time);
		//
		scrollView = (HorizontalScrollView) findViewById(R.id.hsv);
		scrollView.setOnTouchListener(this);
		videoView = (VideoView) findViewById(R.id.vv);
		rightShadow = findViewById(R.id.r_shadow);
		leftShadow = findViewById(R.id.l_shadow);
		rightPoint = findViewById(R.id.r_point);
		rightPoint.setOnTouchListener(this);
		leftPoint = findViewById(R.id.l_point);
		leftPoint.setOnTouchListener(this);
		playButton = (ImageView) findViewById(R.id.play);
		playButton.setOnClickListener(this);
		videoView.setOnClickListener(this);
		//
		if (moviePath != null) {
			videoView.setVideoURI(Uri.parse(moviePath));
			videoView.requestFocus();
			loadVideoDuration();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(AppVideoEditor.this);
	};

	/**
	 * Starts the label refresh loop in handler; each resume posts one more first message after 500
	 * ms.
	 */
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
		MobclickAgent.onResume(AppVideoEditor.this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goToPreview();
			break;
		case R.id.save:
			saveClip();
			break;
		case R.id.vv:
			togglePlayback();
			break;
		case R.id.play:
			togglePlayback();
			break;
		default:
			break;
		}
	};

	/**
	 * Pauses or starts the player and swaps the play icon. On start, a background thread polls the
	 * position in a tight loop. Once the position reaches videoDuration, it posts MSG_PLAYBACK and
	 * pauses, and the main thread then seeks back to the cut start.
	 */
	private void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setImageResource(R.drawable.v4_icon_play);
		} else {
			videoView.start();
			playButton.setImageResource(R.drawable.v4_icon_pause);
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (videoView.isPlaying()) {
						if (videoView.getCurrentPosition() >= videoDuration * 1000) {
							Message msgPlayback = new Message();
							msgPlayback.what = MSG_PLAYBACK;
							handler.sendMessage(msgPlayback);
							videoView.pause();
							break;
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Returns to AppMoviePreview with the unchanged path and closes the editor, dropping pending
	 * handler messages so none run after finish.
	 */
	private void goToPreview() {
		Intent preview = new Intent(AppVideoEditor.this, AppMoviePreview.class);
		preview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		preview.putExtra("movie_path", moviePath);
		startActivity(preview);
		handler.removeCallbacksAndMessages(null);
		AppVideoEditor.this.finish();
		overridePendingTransition(R.anim.out1, R.anim.out2);
		handler.removeCallbacksAndMessages(null);
	}

	// 截取十秒以上的视频进行存储
	private void saveClip() {
		// The range is read before the length check, so both use the same handle positions.
		float[] range = getCutRange();
		// Clips under 10 seconds are refused with a toast and nothing is written.
		if (selectedDuration >= 10) {
			File originalFile = new File(moviePath);
			// Output goes to a fixed camera folder with "Edit_" before the source name, so
			// clip.mp4 becomes Edit_clip.mp4.
			File cacheFile = new File("/sdcard/DCIM/Camera/Edit_" + originalFile.getName());
			try {
				// On an IOException the editor stays open and says the cut failed.
				VideoMerger.trim(moviePath, range[0], range[1], cacheFile);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(AppVideoEditor.this, getResources().getText(R.string.cut_failed), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The preview opens on the new file only after the trim returns without an exception.
			Intent preview = new Intent(AppVideoEditor.this, AppMoviePreview.class);
			preview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			preview.putExtra("movie_path", cacheFile.getAbsolutePath());
			startActivity(preview);
			AppVideoEditor.this.finish();
			overridePendingTransition(R.anim.out1, R.anim.out2);
		} else {
			Toast.makeText(AppVideoEditor.this, getResources().getText(R.string.cut_time_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Turns the left handle's position within the scrolled strip into a start time, then adds
	 * selectedDuration to get the end. For a 30 s video with trackWidth 600, scrollOffset 0 and
	 * the left handle at x 100, the start is 30 × 100/600 = 5 s. With a 12 s selection the range
	 * is 5 to 17 s.
	 */
	final float[] getCutRange() {
		float startTime = (videoDuration >= 60 ? 60 : videoDuration) * ((scrollOffset + leftPoint.getX()) / trackWidth);
		float endTime = startTime + selectedDuration;
		Log.d("devlog", "startTime＝" + startTime);
		Log.d("devlog", "endTime＝" + endTime);
		return new float[] { startTime, endTime };
	}

	/**
	 * Back is consumed and handled like the back button; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			handled = true;
			goToPreview();
		}
		return handled;
	}

	/**
	 * One listener serves the thumbnail scroller, the right handle and the left handle, told apart
	 * by id. Each branch returns true for the actions it handles; anything else falls through to
	 * false.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.hsv) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// The scroll offset is captured only on release, so getCutRange sees the strip's
				// final position and the player seeks to the new start.
				scrollOffset = view.getScrollX();
				float[] range = getCutRange();
				videoView.seekTo((int) (range[0] * 1000));
				return true;
			}
			case MotionEvent.ACTION_DOWN: {
				if (videoView.isPlaying()) {
					videoView.pause();
					playButton.setImageResource(R.drawable.v4_icon_play);
				}
				return true;
			}
			}
		}

		if (view.getId() == R.id.r_point) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				rightTouchStartX = event.getX();
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				rightTouchX = event.getX();
				// Positive when the finger moved left; subtracting it from x makes the handle
				// follow the finger.
				float off = rightTouchStartX - rightTouchX;
				// The right bound is cutAreaWidth minus 18dp. The handle must also stay at least
				// trackWidth/6 right of the left handle. A move that would break that gap leaves
				// the handle where it is instead of snapping it to the bound.
				if (view.getX() - off > cutAreaWidth - DensityUtil.dpToPx(AppVideoEditor.this, 18)) {
					view.setX(cutAreaWidth - DensityUtil.dpToPx(AppVideoEditor.this, 18));
				} else if (view.getX() - off < leftPoint.getX() + trackWidth / 6) {
					view.setX(view.getX());
				} else {
					view.setX(view.getX() - off);
				}
				// The right shadow runs from the handle to the parent's right side, with width
				// cutAreaWidth - x - 18dp.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cutAreaWidth - (int) view.getX()
						- DensityUtil.dpToPx(AppVideoEditor.this, 18), rightShadow.getHeight());
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				rightShadow.setLayoutParams(params);
				updateTimeLabel();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				// Releasing the right handle shows the end frame; MSG_SEEK_REFRESH seeks back to
				// the start 1000 ms later.
				float[] range = getCutRange();
				videoView.seekTo((int) (range[1] * 1000));
				handler.sendEmptyMessageDelayed(MSG_SEEK_REFRESH, 1000);
				return true;
			}
			}
		}

		if (view.getId() == R.id.l_point) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				leftTouchStartX = event.getX();
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				leftTouchX = event.getX();
				float off = leftTouchStartX - leftTouchX;
				// The left handle is clamped at 0 and kept at least trackWidth/6 left of the right
				// handle; as on the right, a move past that gap is ignored.
				if (view.getX() - off < 0) {
					view.setX(0);
				} else if (view.getX() - off > rightPoint.getX() - trackWidth / 6) {
					view.setX(view.getX());
				} else {
					view.setX(view.getX() - off);
				}
				// The left shadow spans from the parent's left edge to one pixel past the handle's
				// x.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.getX() + 1,
						leftShadow.getHeight());
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				leftShadow.setLayoutParams(params);
				updateTimeLabel();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				float[] range = getCutRange();
				videoView.seekTo((int) (range[0] * 1000));
				return true;
			}
			}
		}
		return false;

	}

	/**
	 * Recomputes selectedDuration from the gap between the handles and shows it with at most one
	 * decimal. A 300 px gap on a 600 px track gives 300/600 × 60 = 30 for a 120 s video and 20 for
	 * a 40 s video.
	 */
	private void updateTimeLabel() {
		if (videoDuration >= 60) {
			selectedDuration = ((rightPoint.getX() - leftPoint.getX()) / trackWidth) * 60;
		} else {
			selectedDuration = ((rightPoint.getX() - leftPoint.getX()) / trackWidth) * videoDuration;
		}
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(1);
		editorTimeView
				.setText(fmt.format(selectedDuration) + getResources().getString(R.string.second));
	}

	/**
	 * Truncates the millisecond length to whole seconds by integer division, so 59,999 ms becomes
	 * 59 and takes the short-video branch. The retriever stays in a field because getThumbnail
	 * reuses it and the thumbnail thread releases it.
	 */
	private void loadVideoDuration() {
		try {
			metadataRetriever = new MediaMetadataRetriever();
			metadataRetriever.setDataSource(moviePath);
			videoDuration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
			// Videos of a minute or more get one thumbnail per 10 s, so 95 s gives 9. Shorter
			// videos always get 6, each covering a sixth, so 30 s gives 5 s each.
			if (videoDuration >= 60) {
				segmentCount = (int) videoDuration / 10;
				float segmentDuration = 10;
				addThumbnails(segmentCount, segmentDuration);
			} else {
				segmentCount = 6;
				float segmentDuration = videoDuration / segmentCount;
				addThumbnails(segmentCount, segmentDuration);
			}
		} finally {
		}
	}

	/**
	 * Adds all placeholder items on the calling thread first, so the strip's width is fixed before
	 * any frame is decoded; a background thread then fills them in order.
	 */
	private void addThumbnails(final int photoCount, final float segmentDuration) {
		LayoutInflater inflater = LayoutInflater.from(AppVideoEditor.this);
		for (int i = 0; i < photoCount; i++) {
			View view = inflater.inflate(R.layout.v4_video_cut_item, thumbContainer, false);
			thumbContainer.addView(view);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < photoCount; i++) {
					// Frame i is taken at i times the segment length in whole seconds. The cast
					// drops fractions, so 4.5 s segments give frames at 0, 4 and 8 s. Each bitmap
					// is screenWidth/6 wide and 52dp tall.
					final Bitmap bitmap = getThumbnail(moviePath, screenWidth / 6, DensityUtil.dpToPx(AppVideoEditor.this, 52), i
							* (int) segmentDuration);
					View view = thumbContainer.getChildAt(i);
					final ImageView image = (ImageView) view.findViewById(R.id.preview_image);
					// Views are only changed on the main thread.
					image.post(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				}
				// Released once the last frame is read.
				try {
					metadataRetriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns null for an empty or missing path, or when no frame comes back. Otherwise it returns
	 * the sync frame closest to position seconds, scaled to the given size. The position is
	 * multiplied into microseconds, the unit getFrameAtTime takes.
	 */
	public Bitmap getThumbnail(String uriString, int width, int height, int position) {
		if (TextUtils.isEmpty(uriString) || !new File(uriString).exists()) {
			return null;
		}
		Bitmap thumbnail = null;
		Bitmap frame = metadataRetriever.getFrameAtTime(position * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		if (frame != null) {
			thumbnail = Bitmap.createScaledBitmap(frame, width, height, true);
		}
		return thumbnail;
	}

	/**
	 * Built during construction on the main thread, so its messages run there. The refresh case
	 * re-posts itself every 1000 ms until goToPreview or onDestroy removes all messages.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEEK_REFRESH:
				videoView.seekTo((int) (getCutRange()[0] * 1000));
				break;
			case MSG_PLAYBACK:
				videoView.seekTo((int) (getCutRange()[0] * 1000));
				playButton.setImageResource(R.drawable.v4_icon_play);
				break;
			case MSG_REFRESH:
				updateTimeLabel();
				handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Stops the refresh loop and any pending seek before the activity is torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
