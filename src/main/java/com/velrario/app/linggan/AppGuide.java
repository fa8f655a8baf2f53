/*
 * Paged introduction with three dot indicators and a skip control. Paging updates the dots through
 * showPage. A skip tap or the back key posts message 1 to GuideHandler, which sets guideDone,
 * picks the video info, starts either AppCheckVideo in test mode or MainPage, and finishes with a
 * transition. The handler holds the activity only weakly, and it drops its queue before finishing
 * so that repeated taps do not launch twice.
 */
package com.velrario.app.linggan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.velrario.app.linggan.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 导航界面
 */
public class AppGuide extends FragmentActivity {
	/**
	 * Static flag set to true once the guide is left through message 1.
	 */
	public static boolean guideDone = false;

	GuideHandler handler = new GuideHandler(this);

	private ViewPager viewPager;
	private ImageView dot1, dot2, dot3;
	private View jumpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_guide);

		dot1 = (ImageView) findViewById(R.id.one);
		dot2 = (ImageView) findViewById(R.id.two);
		dot3 = (ImageView) findViewById(R.id.three);

		jumpButton = findViewById(R.id.jump_guide);
		jumpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		synchronized (AppGuide.class) {
			pagerAdapter = new GuideFragmentAdapter(this,
					getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Pager positions start at 0 while showPage numbers pages from 1, so position
					// 0 lights the first dot.
					showPage(position + 1);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
		
	}

	/**
	 * A static handler with a weak reference, so messages still in the queue do not hold the
	 * activity.
	 */
	static class GuideHandler extends Handler {
		WeakReference<AppGuide> activityRef = null;

		public GuideHandler(AppGuide activity) {
			activityRef = new WeakReference<AppGuide>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is ignored.
			AppGuide activity = activityRef.get();
			if (activity != null){

				if (msg.what == 1) {
					guideDone = true;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The default video info is the fallback. The custom one replaces it only when
					// its file exists in videoDir, named by the part of its URL after the last
					// '/'; for example, "x/y/a.mp4" gives videoDir + "a.mp4". A URL with no '/'
					// gives index -1 + 1 = 0, so the whole URL is used as the name.
					bundle.putSerializable("VideoInfo",
							AppConfig.defaultVideoInfo);
					if (AppConfig.customVideoInfo != null) {
						File videoFile = new File(
								AppConfig.videoDir
										+ AppConfig.customVideoInfo.getUrl()
												.substring(
														AppConfig.customVideoInfo
																.getUrl()
																.lastIndexOf("/") + 1,
														AppConfig.customVideoInfo
																.getUrl()
																.length()));
						if (videoFile.exists() && videoFile.isFile()) {
							bundle.putSerializable(
									"VideoInfo",
									AppConfig.customVideoInfo);
						}
					}
					
					// Only the test-mode branch attaches the bundle; the MainPage intent carries
					// no extras.
					if (UILApplication.isTestMode()){
						intent.putExtras(bundle);
						intent.setClass(activity, AppCheckVideo.class);
						activity.startActivity(intent);
						// Clearing the queue before finish keeps extra taps that were already
						// queued from starting the next screen again.
						activity.handler.removeCallbacksAndMessages(null);
						activity.finish();
						activity.overridePendingTransition(R.anim.in1, R.anim.in2);
					}
					else{
						intent.setClass(activity, MainPage.class);
						activity.startActivity(intent);
						activity.handler.removeCallbacksAndMessages(null);
						activity.finish();
						activity.overridePendingTransition(R.anim.in1, R.anim.in2);
					}
				}
			}
		}
	}

	protected void showPage(int page) {
		switch (page) {
		case 1:
			dot1.setImageResource(R.drawable.pic_dianz);
			dot2.setImageResource(R.drawable.pic_dian);
			dot3.setImageResource(R.drawable.pic_dian);
			jumpButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			dot1.setImageResource(R.drawable.pic_dian);
			dot2.setImageResource(R.drawable.pic_dianz);
			dot3.setImageResource(R.drawable.pic_dian);
			jumpButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			dot1.setImageResource(R.drawable.pic_dian);
			dot2.setImageResource(R.drawable.pic_dian);
			dot3.setImageResource(R.drawable.pic_dianz);
			// The skip control is hidden on the third page.
			jumpButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts like the skip control; other keys return false for default handling.
			handler.sendEmptyMessage(1);
			return true;
		}
		return false;
	}

	public Handler getHandler() {
		return handler;
	}

	private FragmentPagerAdapter pagerAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops queued messages left after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		
	}

}
