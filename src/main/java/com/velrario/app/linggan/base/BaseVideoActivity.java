/*
 * Provides a portrait, title-less base activity that subclasses complete through getLayoutId,
 * initViews and initData. onCreate first styles the status bar, using one window helper on API 28
 * and up and otherwise a manufacturer-specific or generic helper. It then calls readArguments,
 * inflates the layout, runs initViews and initData in that order, and last caches screen metrics
 * into the shared DisplayConfig fields. Subclasses may also call applySystemBars, for example with
 * the config from createBarConfig, to tint the bars. Resume and pause are reported to the
 * analytics agent, and Back finishes the activity.
 */
package com.velrario.app.linggan.base;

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
import com.velrario.app.linggan.common.DisplayConfig;
import com.velrario.app.linggan.util.StatusBarConfig;
import com.velrario.app.linggan.util.StatusBarHelper;
import com.velrario.app.linggan.util.StatusBarManager;
import com.velrario.app.linggan.util.WindowHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public abstract class BaseVideoActivity extends FragmentActivity {
    private View contentView;
    protected StatusBarManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which the layout step below calls;
        // the platform rejects a feature request made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowHelper.setupWindow(getWindow());
        }else {
            // Lowercasing lets the substring checks below match however the device reports its
            // manufacturer.
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
            if (manufacturer.indexOf("xiaomi") >= 0) {
                StatusBarHelper.setXiaomiStatusBar(this, true);
            } else if (manufacturer.indexOf("meizu") >= 0) {
                StatusBarHelper.setMeizuStatusBar(getWindow(), true);
            } else {
                StatusBarHelper.setStatusBar(this);
            }
        }



        // The hook runs before inflation, so a subclass can read saved state before its initViews
        // runs.
        readArguments(savedInstanceState);
        // A layout id of 0 or less skips inflation, which leaves contentView null, so
        // getContentView returns null and the subclass must set its own content.
        if (getLayoutId() > 0) {
            contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            setContentView(contentView);
        }

        initViews();
        initData();
        // Metrics are filled only after initViews and initData, so on a first launch DisplayConfig
        // may still be zero while those two run.
        loadScreenMetrics(this);
    }

    public void loadScreenMetrics(Activity acty) {

        // The metrics are read once and shared statically: a later call returns early unless one
        // of the three cached values is still zero, so a later change in screen size is not picked
        // up here.
        if (DisplayConfig.density == 0.0f || DisplayConfig.screenWidth == 0 || DisplayConfig.screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            acty.getWindowManager().getDefaultDisplay().getMetrics(dm);

            DisplayConfig.screenWidth = dm.widthPixels;
            DisplayConfig.screenHeight = dm.heightPixels;
            DisplayConfig.density = dm.density;
        }


    }



    protected View getContentView() {
        return contentView;
    }

    protected void readArguments(Bundle savedInstanceState) {

    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    /**
     * If the config is disabled, nothing changes and tintManager keeps its previous value, which
     * may be null. On API 19 and up, the status bar is made translucent before tinting starts.
     */
    public void applySystemBars(StatusBarConfig mBarConfig) {

        if (mBarConfig.enabled) {
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
            }
            tintManager = new StatusBarManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);

            tintManager.setTintResource(mBarConfig.colorRes);
        }


    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public StatusBarConfig createBarConfig() {
        return new StatusBarConfig(true, R.color.view_background_color);
    }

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
    }

    /**
     * Back finishes the activity and consumes the event; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


}
