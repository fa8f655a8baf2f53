/*
 * Hosts a two-page contact ring screen in a ViewPager with a tab strip, a back control and an
 * animated delete-confirmation panel. Page 0 is built as FriendSet and page 1 as FriendRing, and
 * the activity keeps whatever list adapters are registered through setFriendSetAdapter and
 * setFriendRingAdapter so that onResume can refresh them. Once pendingDelete holds a number and
 * showDeleteDialog has opened the panel, the confirm button posts confirmMessageCode. The
 * handler's callback then removes that setting from CallerInfoStore and recreates the activity.
 * Closing goes through message 0 or the back key, and both finish with a slide transition.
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.velrario.app.linggan.adapter.FriendRingAdapter;
import com.velrario.app.linggan.adapter.FriendSetAdapter;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.db.CallerInfoStore;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;

/**
 * 设置 联系人 铃音
 */
public class AppFriendRing extends FragmentActivity implements OnClickListener {
	private ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	protected final int noMessageCode = -1;
	/**
	 * Code posted by the confirm button; the callback matches it to run the delete and recreate
	 * the screen.
	 */
	private final int confirmMessageCode = -2;
	private Animation openAnimation, closeAnimation;
	View deleteBg, deleteView;
	private View deleteCancelView, deleteConfirmView;
	/**
	 * Selected page index, kept in step by onPageSelected: 0 is FriendSet and 1 is FriendRing.
	 */
	public int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.app_friend_ring);

		// This screen runs with select mode off; AppFriendRingForSet uses the same layout and
		// pager with it on.
		AppConfig.setSelectMode(false);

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
				pageIndex = position;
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

		/**
		 * 删除动画
		 */
		openAnimation = AnimationUtils.loadAnimation(this, R.anim.window_open);
		// Each animation plays once; the end listener that onClick attaches to the close animation
		// is what hides the dimmed background.
		openAnimation.setRepeatCount(0);
		closeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.window_close);
		closeAnimation.setRepeatCount(0);

		// The delete panel starts hidden behind deleteBg; its visibility is what showDeleteDialog
		// tests before opening.
		deleteBg = findViewById(R.id.delete_bg);
		deleteView = findViewById(R.id.delete);
		deleteCancelView = findViewById(R.id.delete_cancel);
		deleteConfirmView = findViewById(R.id.delete_confirm);
		TextView titleView = (TextView) findViewById(R.id.delete_title);
		titleView.setText(getResources().getString(R.string.delete_friend));
		deleteBg.setOnClickListener(this);
		deleteCancelView.setOnClickListener(this);
		deleteConfirmView.setOnClickListener(this);
	}

	protected void showDeleteDialog() {
		// Guard so that a second call while the panel is already showing does not restart the open
		// animation.
		if (deleteBg.getVisibility() != View.VISIBLE) {
			deleteBg.setVisibility(View.VISIBLE);
			openAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationStart(Animation arg0) {

				}
			});
			deleteView.startAnimation(openAnimation);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages so a pending close or confirm cannot run against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Redraws both lists in case their data changed while the screen was away; either adapter
		// may still be null if its page has not registered one.
		refreshAdapters();
	}

	protected void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.out1, R.anim.out2);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * Message 0 closes the screen, and confirmMessageCode (-2) deletes the pending setting and
	 * then recreates the activity so both pages are rebuilt. Other codes do nothing. Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	private Callback callback = new Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 0) {
				closeWithAnimation();
			} else if (msg.what == confirmMessageCode) {
				deletePendingFriend();
				int index = viewPager.getCurrentItem();

				// Both branches recreate; on page 0 the stored FriendSet adapter is dropped first.
				if (index == 0) {
					setFriendSetAdapter(null);
					AppFriendRing.this.recreate();
				} else {
					AppFriendRing.this.recreate();
				}

			}
			return false;
		}
	};
	private FriendSetAdapter friendSetAdapter;
	/** The number whose ring the delete dialog is about; set by the FriendSet page. */
	String pendingDelete;

	/**
	 * Opens a fresh CallerInfoStore, deletes the setting for pendingDelete, closes the store and
	 * clears the field, so a repeated confirm deletes nothing. With no number pending it does
	 * nothing.
	 */
	private void deletePendingFriend() {
		if (pendingDelete != null) {
			CallerInfoStore store = new CallerInfoStore(new DatabaseHelper(this));
			store.deleteFriendSetting(pendingDelete);
			store.close();
			pendingDelete = null;
		}
	}
	private FriendRingAdapter friendRingAdapter;

	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * Created during construction on the main thread, so the callback's view work and recreate run
	 * there, alongside the click handlers.
	 */
	private Handler handler = new Handler(callback);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide transition; every key returns true, so other keys are
		// consumed with no effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithAnimation();
		}
		return true;
	}

	/**
	 * Two fixed pages: index 0 builds FriendSet and any other index builds FriendRing; every page
	 * title is an empty string.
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

	// 刷新列表
	final void refreshAdapters() {
		// 刷新Friendlist列表
		if (friendSetAdapter != null) {
			friendSetAdapter.notifyDataSetChanged();
		}

		// 刷新Friendring列表
		if (friendRingAdapter != null) {
			friendRingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registers the list adapter that refreshAdapters notifies; passing null stops those
	 * refreshes.
	 */
	public void setFriendSetAdapter(FriendSetAdapter friendSetAdapter) {
		this.friendSetAdapter = friendSetAdapter;
	}

	public void setFriendRingAdapter(FriendRingAdapter friendRingAdapter) {
		this.friendRingAdapter = friendRingAdapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_ring_return_bg:
			// The return control closes through the handler with message 0 instead of finishing
			// directly.
			handler.sendEmptyMessage(0);
			break;
		case R.id.delete_bg:
		case R.id.delete_cancel:
			// Cancel, or a tap on the dim background, stops any running panel animation and plays
			// the close animation; when that animation ends, the background is hidden if it is
			// still showing.
			deleteView.clearAnimation();
			deleteView.startAnimation(closeAnimation);
			closeAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (deleteBg.getVisibility() == View.VISIBLE) {
						deleteBg.setVisibility(View.GONE);
						deleteBg
								.setContentDescription(getResources()
										.getString(
												R.string.tts_home_delete_background));
					}
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			break;
		case R.id.delete_confirm:
			// The delete-and-recreate message is queued before the close animation starts, so it
			// runs on a later pass of the main loop.
			handler.sendEmptyMessage(confirmMessageCode);

			deleteView.clearAnimation();
			deleteView.startAnimation(closeAnimation);
			closeAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (deleteBg.getVisibility() == View.VISIBLE) {
						deleteBg.setVisibility(View.GONE);
						deleteBg.setContentDescription(getResources()
								.getString(
										R.string.tts_home_delete_background));
					}
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});

			break;
		default:
			break;
		}
	}

}
