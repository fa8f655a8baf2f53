package com.velrario.app.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.ScreenConfig;
import com.velrario.app.linggan.util.StatusBarConfig;
import com.velrario.app.linggan.util.StatusBarManager;
import com.velrario.app.linggan.global.ActivityStack;

/**
 * Activities抽象类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Holds the view inflated in onCreate, so it stays null until getLayoutId has been inflated.
	 */
	private View contentView = null;

	/**
	 * 状态栏管理，可用于动态更换状态栏颜色等配置。
	 */
	protected StatusBarManager statusBarManager;

	/**
	 * getLayoutId 初始化布局ID，例如 R.layout.activity_main
	 */
	public abstract int getLayoutId();

	/** initViews 初始化view */
	public abstract void initViews();

	/** initListeners 初始化监听事件 */
	public abstract void initListeners();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		applyStatusBarConfig(getStatusBarConfig());

		initExtras(savedInstanceState);

		// With a null parent, the layout_ attributes on the layout's root element are ignored.
		contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		setContentView(contentView);

		// init views and listener
		initViews();
		initListeners();

		// Runs after initViews and initListeners, so ScreenConfig may still be zero inside them on
		// first launch.
		initScreenMetrics(this);
	}

	public void initScreenMetrics(Activity activity) {
		// The metrics are read only while one of the three values is zero. The push below runs on
		// every call, so calling this twice stacks the activity twice.
		if (ScreenConfig.density == 0 || ScreenConfig.width == 0
				|| ScreenConfig.height == 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);

			ScreenConfig.width = displayMetrics.widthPixels;
			ScreenConfig.height = displayMetrics.heightPixels;
			ScreenConfig.density = displayMetrics.density;
		}

		// 将当前的Activity推入栈中
		ActivityStack.getInstance().push(activity);
	}

	/**
	 * 初始化参数
	 */
	protected void initExtras(Bundle savedInstanceState) {
	}

	protected View getContentView() {
		return contentView;
	}

	/**
	 * 应用状态栏的配置
	 * @param config 状态栏配置
	 */
	public void applyStatusBarConfig(StatusBarConfig config) {
		// When disabled, statusBarManager stays null, and subclasses must check before use.
		if (config.enabled) {
			// FLAG_TRANSLUCENT_STATUS exists only from API 19.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
			}
			
			statusBarManager = new StatusBarManager(this);
			statusBarManager.setStatusBarTintEnabled(true);
			statusBarManager.setNavigationBarTintEnabled(true);
			statusBarManager.setTintResource(config.colorRes);
		}
	}
	
	/**
	 * TargetApi only silences lint, so callers must check the SDK level themselves.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changed flags take effect only once written back with setAttributes.
        win.setAttributes(winParams);
    }
	
	/**
	 * 重写，提供个性化的状态栏配置，默认开启，使用统一的背景资源。
	 */
	public StatusBarConfig getStatusBarConfig(){
		return new StatusBarConfig(true, R.color.statusbar_bg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes here without calling onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
