/*
 * Shows the same two-page FriendSet/FriendRing pager and tab strip as AppFriendRing, but with
 * select mode on and a title that asks for friends to be picked. Leaving is routed through the
 * handler: both the back key and the return control post selectMessageCode, and the callback then
 * finishes the activity. Because the handler is public, that same code can also be posted from
 * outside the activity. ImageLoader is stopped on pause and queued messages are dropped on
 * destroy.
 */
package com.velrario.app.linggan;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置 联系人 铃音
 */
public class AppFriendRingForSet extends FragmentActivity implements
		OnClickListener {
	private ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	/**
	 * The only code the callback acts on; receiving it finishes the activity.
	 */
	private final int selectMessageCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_friend_ring);

		// Select mode is on here; AppFriendRing, which uses the same layout, turns it off.
		AppConfig.setSelectMode(true);

		TextView titleView = (TextView) findViewById(R.id.title);
		// Replaces the layout's title with the multi-select prompt.
		titleView.setText(getResources().getString(R.string.select_mult_friend));

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager
				.setAdapter(new FriendPagerAdapter(getSupportFragmentManager()));

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
		tabStrip.setShouldExpand(true);
		tabStrip.setViewPager(viewPager);
		tabStrip.setDividerColor(getResources().getColor(
				R.color.view_header_color));
		tabStrip.setUnderlineHeight(1);
		tabStrip.setIndicatorHeight(6);
		tabStrip.setIndicatorColor(getResources().getColor(
				R.color.selected_font_color));
		tabStrip.setBackgroundColor(getResources().getColor(
				R.color.view_header_color));
		tabStrip.setUnderlineColor(getResources().getColor(
				R.color.view_header_color));
		tabStrip.setSoundEffectsEnabled(true);
		tabStrip.setTextColor(getResources().getColor(R.color.font_color));
		tabStrip.setTextSize(14);
		tabStrip.setSelectedTextColor(getResources().getColor(
				R.color.selected_font_color));
		tabStrip.setSelectedTab(0);
		tabStrip.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 返回
		findViewById(R.id.friend_ring_return_bg).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops ImageLoader's running loads while this screen is not in front.
		ImageLoader.getInstance().stop();
		MobclickAgent.onPause(this);
	}

	private Callback callback = new Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Other codes fall through; returning false leaves the rest to the Handler's default
			// handling.
			if (msg.what == selectMessageCode) {
				finish();
			}
			return false;
		}
	};
	public Handler handler = new Handler(callback);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and becomes the same select message as the return control; other keys
		// return false, so the system handles them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(selectMessageCode);
			return true;
		}
		return false;
	}

	/**
	 * Two fixed pages: 0 is FriendSet and any other index is FriendRing.
	 */
	final class FriendPagerAdapter extends FragmentPagerAdapter {

		public FriendPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			if (index == 0) {
				return new FriendSet();
			} else
				return new FriendRing();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_ring_return_bg:
			// Closing is queued instead of done directly, so it follows any message already
			// waiting.
			handler.sendEmptyMessage(selectMessageCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes queued select messages so finish is not called after destroy.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
}
