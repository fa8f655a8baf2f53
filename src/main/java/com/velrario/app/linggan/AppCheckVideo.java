/*
 * Plays a chosen video full screen inside one of six call-screen layouts. onCreate only reads the
 * VideoInfo extra. Each onResume loads the call settings, builds the layout for the stored call
 * style with the matching Mode*Player and swaps it into the root RelativeLayout, keeping that
 * layout's VideoView. Back and requestFinish post message 0 to VideoHandler, which finishes the
 * activity and opens MainPage first when AppGuide.guideDone is set.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.media.ModeFivePlayer;
import com.velrario.app.linggan.media.ModeFourPlayer;
import com.velrario.app.linggan.media.ModeOnePlayer;
import com.velrario.app.linggan.media.ModeSixPlayer;
import com.velrario.app.linggan.media.ModeThreePlayer;
import com.velrario.app.linggan.media.ModeTwoPlayer;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 视频来电提醒效果播放界面
 *
 */
public class AppCheckVideo extends Activity {

    private String logTag;
    /**
     * Stored call style, normalized to 1..6; onDestroy uses it to release the mode-six player.
     */
    private int callMode;

    private VideoInfo videoInfo; // 视频文件对象

    /**
     * The VideoView of the layout built last; it is stopped when a later resume replaces that
     * layout.
     */
    private VideoView videoView; // 播放器
    private AudioManager audioManager;
    private View contentView;
    private CallSettings callSettings;

    private ModeOnePlayer modeOnePlayer;
    private ModeTwoPlayer modeTwoPlayer;
    private ModeThreePlayer modeThreePlayer;
    private ModeFourPlayer modeFourPlayer;
    private ModeFivePlayer modeFivePlayer;
    private ModeSixPlayer modeSixPlayer;
    public VideoHandler handler = new VideoHandler(this);

    /**
     * 获取视频播放路径
     */
    public String getVideoPath() {
        if (videoInfo == null) {
            // requestFinish only posts a message, so this call still goes on to the path lookup.
            requestFinish();
        }
        return FileUtils.getVideoFilePath(videoInfo);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.app_check_video);

        videoInfo = (VideoInfo) this.getIntent().getSerializableExtra(
                "VideoInfo");

    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        // 初始化播放控制器
        this.initPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (videoView != null) {
            videoView.removeCallbacks(null);
        }
    }

    /**
     * 初始化播放控制器
     */
    private void initPlayer() {
        // Settings are read fresh on each resume and the store is closed right after.
        SettingStore settingStore = new SettingStore(new DatabaseHelper(this));
        callSettings = settingStore.getConfig();
        settingStore.close();
        RelativeLayout parent = (RelativeLayout) this.findViewById(R.id.root);
        // Each resume builds the mode view anew, so the one of the last resume goes first.
        if (contentView != null) {
            parent.removeView(contentView);
            videoView.stopPlayback();
        }
        contentView = createModeView();
        parent.addView(contentView);
    }

    private View createModeView() {
        View playerLayoutView = null;

        String phoneNumber = this.getPhoneNumber();
        callMode = callSettings.getCallStyle();
        Log.d(logTag, "call_mode:" + callMode);

        // Out-of-range styles fall back to 1, e.g. 0 or 7 becomes 1.
        if (callMode <= 0 || callMode > 6) {
            callMode = 1; // 异常则设置成默认模式
        }

        // callMode is now 1..6, so exactly one branch below builds the view and sets videoView.
        if (callMode == 1) {
            modeOnePlayer = new ModeOnePlayer();
            playerLayoutView = modeOnePlayer.createView(this, phoneNumber);
            this.videoView = modeOnePlayer.getVideoView();
        }
        if (callMode == 2) {
            modeTwoPlayer = new ModeTwoPlayer();
            playerLayoutView = modeTwoPlayer.createView(this, phoneNumber);
            this.videoView = modeTwoPlayer.getVideoView();
        }
        if (callMode == 3) {
            modeThreePlayer = new ModeThreePlayer();
            playerLayoutView = modeThreePlayer.createView(this, phoneNumber);
            this.videoView = modeThreePlayer.getVideoView();
        }
        if (callMode == 4) {
            modeFourPlayer = new ModeFourPlayer();
            playerLayoutView = modeFourPlayer.createView(this, phoneNumber);
            this.videoView = modeFourPlayer.getVideoView();
        }
        if (callMode == 5) {
            modeFivePlayer = new ModeFivePlayer();
            playerLayoutView = modeFivePlayer.createView(this, phoneNumber);
            this.videoView = modeFivePlayer.getVideoView();
        }
        if (callMode == 6) {
            modeSixPlayer = new ModeSixPlayer();
            playerLayoutView = modeSixPlayer.createView(this, phoneNumber);
            this.videoView = modeSixPlayer.getVideoView();
        }

        return playerLayoutView;
    }

    /** 请求结束 */
    public void requestFinish() {
        // Finishing goes through the handler, so it runs after the current call returns.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Only the mode-six player is released here.
        if (callMode == 6 && modeSixPlayer != null) {
            modeSixPlayer.release();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取手机号码
     *
     * @return 手机号码
     */
    private String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE); // 取得相关系统服务
        // A non-null number whose length is not 11 is replaced with a fixed default; null is
        // returned as is.
        String tmpPhoneNumber = tm.getLine1Number();
        // 号码不为11位时使用默认号码
        if (tmpPhoneNumber != null && tmpPhoneNumber.length() != 11) {
            tmpPhoneNumber = "13800138000";
        }

        return tmpPhoneNumber;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so all keys are consumed. Only back and the two volume keys do
        // something: the volume keys step STREAM_MUSIC and show the system volume UI.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestFinish();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    static class VideoHandler extends Handler {
        /**
         * A weak reference so a queued message doesn't keep the activity alive; if it has been
         * collected the message is ignored.
         */
        WeakReference<AppCheckVideo> videoRef = null;

        public VideoHandler(AppCheckVideo video) {
            this.videoRef = new WeakReference<AppCheckVideo>(video);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCheckVideo video = videoRef.get();
            if (video == null) {
                return;
            }
            try {
                // The flag is cleared before navigating, so only the first finish after the guide
                // goes to MainPage.
                if (AppGuide.guideDone) {
                    AppGuide.guideDone = false;
                    Intent intent = new Intent();
                    intent.setClass(video, MainPage.class);
                    video.startActivity(intent);
                    video.handler.removeCallbacksAndMessages(null);
                    video.finish();
                    video.overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                } else {
                    video.handler.removeCallbacksAndMessages(null);
                    video.finish();
                    video.overridePendingTransition(R.anim.out1, R.anim.out2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
