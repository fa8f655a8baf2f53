/*
 * Activity that lists music videos, loads them on a background thread and hands the chosen one to
 * AppCamera. A selection goes through onVideoSelected: on a mobile network the no-wifi tip is
 * shown, otherwise checkAndPlay opens the camera at once for a downloaded item or prepares it on a
 * new thread. MusicDownloader callbacks update isLoading and downloadedSize and post
 * refreshRunnable, and error states reach messageCallback through handler. openCamera and exitPage
 * clear handler's queue before finishing.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.media.MusicDownloader;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.LoginUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class V4AppMusic extends Activity implements MusicDownloader.Listener {

	private ImageView recommendImage;
	private ImageView musicImage;
	private ImageView movieImage;
	private ImageView comicImage;
	private ImageView cameraImage;
	View emptyView;

	private RelativeLayout backLayout;

	View waitView;

	ListView musicList;

	com.velrario.app.linggan.adapter.MusicListAdapter adapter;

	MusicDownloader player;

	VideoInfo selectedVideo;

	/**
	 * These also serve as message codes: onError sends STATE_ERROR (4), which messageCallback
	 * receives as msg.what.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_LOADING = 1;
	private final int STATE_PLAYING = 2;
	private final int STATE_PAUSED = 3;
	private final int STATE_ERROR = 4;

	private Handler.Callback messageCallback = new V4AppMusicHandlerCallback(this);

	View noWifiTips;

	/**
	 * Built during activity construction on the UI thread, so its messages and posted runnables
	 * run there and go through messageCallback.
	 */
	Handler handler = new Handler(messageCallback);

	List<VideoInfo> videoList = new LinkedList<VideoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.v4_music_select);

		initViews();

		// Loading runs on its own thread while the wait animation spins.
		new Thread(loadRunnable).start();

		// The no-wifi tip and its cancel and confirm buttons share clickListener with the top
		// buttons.
		noWifiTips = findViewById(R.id.no_wifi_tips);
		noWifiTips.setOnClickListener(clickListener);
		findViewById(R.id.no_wifi_cancel).setOnClickListener(clickListener);
		findViewById(R.id.no_wifi_confirm).setOnClickListener(clickListener);
	}

	/*
	 * 根据id在列表中查找下标，找不到时返回0
	 */
	private int indexOfVideo(int videoId) {
		// A miss returns 0, the same value as a match at the first position.
		for (int i = 0; i < AppConfig.localVideos.size(); i++) {
			if (AppConfig.localVideos.get(i).getId() == videoId) {
				return i;
			}
		}
		return 0;
	}

	/*
	 * 已存在时直接打开相机，否则在后台线程中处理
	 */
	final void checkAndPlay(VideoInfo videoInfo) {
		selectedVideo = videoInfo;
		// For a downloaded item, isLoading is cleared and the camera opens on the calling thread.
		// Otherwise V4AppMusicPrepareRunnable runs on a new thread.
		if (LingGanData.isDownloaded(selectedVideo)) {
			isLoading = false;
			openCamera(selectedVideo);
		} else {
			new Thread(new V4AppMusicPrepareRunnable(this)).start();
		}
	}

	/*
	 * 释放播放音乐的资源
	 */
	final void releasePlayer() {
		if (player != null) {
			player.release();
		}
		// selectedVideo is cleared even when no player exists.
		selectedVideo = null;
	}

	public void openCamera(VideoInfo videoInfo) {
		Intent intent = new Intent(V4AppMusic.this,
				AppCamera.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("VideoInfo", videoInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.in1, R.anim.in2);
		// Clearing the queue before finish stops pending refreshes or error messages from running
		// on the closed page.
		handler.removeCallbacksAndMessages(null);
		finish();
	}

	public void onVideoSelected(VideoInfo videoInfo) {
		selectedVideo = videoInfo;
		// selectedVideo is stored before the network check, so it stays available through
		// getSelectedVideo while the tip is shown.
		if (new LoginUtil().isMobileNetwork(UILApplication.instance)) {
			noWifiTips.setVisibility(View.VISIBLE);
		} else {
			checkAndPlay(videoInfo);
		}
	}

	public VideoInfo getSelectedVideo() {
		return selectedVideo;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and routed through exitPage; all other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return false;
	}

	/*
	 * 退出时释放播放器并关闭界面
	 */
	final void exitPage() {
		releasePlayer();
		handler.removeCallbacksAndMessages(null);
		finish();
		overridePendingTransition(R.anim.out1, R.anim.out2);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/*
	 * 初始化UI
	 */
	private void initViews() {
		recommendImage = (ImageView) findViewById(R.id.music_top_recommend_img);
		musicImage = (ImageView) findViewById(R.id.music_top_music_img);
		movieImage = (ImageView) findViewById(R.id.music_top_movie_img);
		comicImage = (ImageView) findViewById(R.id.music_top_comic_img);
		cameraImage = (ImageView) findViewById(R.id.music_camera_img);
		backLayout = (RelativeLayout) findViewById(R.id.music_back);
		musicList = (ListView) findViewById(R.id.music_top_listview);
		cameraImage.setOnClickListener(clickListener);
		recommendImage.setOnClickListener(clickListener);
		musicImage.setOnClickListener(clickListener);
		movieImage.setOnClickListener(clickListener);
		comicImage.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);

		waitView = findViewById(R.id.wait_ani);
		// One full turn about the view's centre every 1000 ms, repeated without end at constant
		// speed.
		RotateAnimation waitAnimation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		waitAnimation.setDuration(1000);
		waitAnimation.setRepeatCount(Animation.INFINITE);
		waitAnimation.setInterpolator(new LinearInterpolator());
		waitView.startAnimation(waitAnimation);
	}

	@Override
	public void onProgress(long currentPosition) {
		downloadedSize = currentPosition;
	}

	public long downloadedSize, duration;

	@Override
	public void onCompletion() {
	}

	@Override
	public void onLoading() {
		isLoading = true;
		// Posted through handler, so the refresh runs on the UI thread.
		handler.post(refreshRunnable);
	}

	public boolean isLoading;

	Runnable refreshRunnable = new V4AppMusicRefreshRunnable(this);

	@Override
	public void onError() {
		isLoading = false;
		// The refresh is delayed by 500 ms while STATE_ERROR is sent at once, so the error message
		// is handled before the refresh.
		handler.postDelayed(refreshRunnable, 500);
		handler.sendEmptyMessage(STATE_ERROR);
	}

	private Runnable loadRunnable = new V4AppMusicLoadRunnable(this);

	View.OnClickListener clickListener = new V4AppMusicClickListener(this);
}
