/*
 * Applies rings to the contact in RingSelection.selectedContact from a tabbed screen of ring
 * lists. Requests arrive through downloadRing and applySetting. A ring already downloaded is
 * applied at once; otherwise SetDownloadTask runs on a new thread, and the playback callbacks
 * raise and clear the downloading flag around that work. Back checks the flag to choose between
 * leaving and asking to confirm. uiHandler, a SetMessageHandler, receives the refresh and ring-set
 * codes, and its queue is emptied on exit and on destroy.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrario.app.linggan.adapter.ListAdapter;
import com.velrario.app.linggan.adapter.RingAdapter;
import com.velrario.app.linggan.adapter.TrackAdapter;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.util.RingSelection;
import com.velrario.app.linggan.media.MusicPlayer;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class AppMyRingForSet extends FragmentActivity implements View.OnClickListener, MusicPlayer.PlaybackListener {
    /**
     * Gets its click listener in onResume, not in onCreate.
     */
    private View returnView;
    private View buyGoldView;
    public View noGoldView;
    public long startTime = 0;
    MusicPlayer player = null;
    /**
     * Codes for SetMessageHandler.
     */
    private final int msgRingSet = -1;
    private final int msgRefreshLists = -2;
    int position = 0;
    final int msgRefresh = 134;
    final int msgDone = 135;
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new SetMessageHandler(this);
    PagerSlidingTabStrip tabStrip;
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    RingAdapter ringAdapter;
    TrackAdapter trackAdapter;
    ListAdapter listAdapter;
    protected final int maxCount = 3;
    /**
     * Posted with no delay on every playback start.
     */
    Runnable refreshTask = new SetRefreshTask(this);
    protected VideoInfo ring;
    public boolean downloading = false;
    /**
     * Holds the last value passed to onProgress.
     */
    public long endTime = 0;
    public boolean noGoldShown = false;

    public Handler getHandler() {
        return this.uiHandler;
    }

    protected void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDestroy() {
        this.uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_my_ring_for_set);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.pagerAdapter = new RingPagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        this.tabStrip.setShouldExpand(true);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setDividerColor(getResources().getColor(R.color.view_header_color));
        this.tabStrip.setUnderlineHeight(1);
        this.tabStrip.setIndicatorHeight(6);
        this.tabStrip.setIndicatorColor(getResources().getColor(R.color.selected_font_color));
        this.tabStrip.setBackgroundColor(getResources().getColor(R.color.view_header_color));
        this.tabStrip.setUnderlineColor(getResources().getColor(R.color.view_header_color));
        this.tabStrip.setSoundEffectsEnabled(true);
        this.tabStrip.setTextColor(getResources().getColor(R.color.font_color));
        this.tabStrip.setTextSize(14);
        this.tabStrip.setSelectedTextColor(getResources().getColor(R.color.selected_font_color));
        this.returnView = findViewById(R.id.my_ring_return_bg);
        initGoldViews();
    }

    /**
     * ringObj must not be null, since its title is printed before the thread starts. Storing it
     * first means getCurrentRing already returns it while SetDownloadTask runs.
     */
    public void downloadRing(int tab, VideoInfo ringObj) {
        this.ring = ringObj;
        System.out.println("download == " + this.ring.getTitle());
        new Thread(new SetDownloadTask(this, ringObj, tab)).start();
    }

    private void initGoldViews() {
        this.buyGoldView = (RelativeLayout) findViewById(R.id.buy_gold);
        this.noGoldView = (RelativeLayout) findViewById(R.id.no_gold_xml);
        this.noGoldView.setOnClickListener(this);
        this.buyGoldView.setOnClickListener(this);
        findViewById(R.id.no_gold_back).setOnClickListener(this);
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
        // The tab selection, the page listener and the return listener are set again on every
        // resume, and a list refresh is queued each time.
        this.tabStrip.setSelectedTab(this.position);
        this.tabStrip.setOnPageChangeListener(new SetPageChangeListener(this));
        this.returnView.setOnClickListener(new SetBackListener(this));
        refreshHandler();
    }

    /**
     * A running download opens the exit confirmation; otherwise exitActivity stops playback and
     * finishes at once.
     */
    final void handleBack() {
        if (this.downloading) {
            showExitConfirm();
        } else {
            exitActivity();
        }
    }

    /**
     * The panel's listeners are attached again on each opening; confirm goes to
     * SetExitConfirmListener along with the panel view.
     */
    private void showExitConfirm() {
        View v = findViewById(R.id.set_on_exit_bg);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new HideOnClickListener());
        ((RelativeLayout) findViewById(R.id.setting_on_exit_cancel)).setOnClickListener(new WindowCloseListener(v));
        ((RelativeLayout) findViewById(R.id.setting_on_exit_confirm)).setOnClickListener(new SetExitConfirmListener(this, v));
    }

    protected void exitActivity() {
        refreshHandler();
        stopPlayer();
        finishSet();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    public void setRing(VideoInfo ring) {
        this.ring = ring;
    }

    protected void stopPlayer() {
        if (this.player != null) {
            this.player.stop();
        }
    }

    public VideoInfo getCurrentRing() {
        return this.ring;
    }

    public void setPosition(int tabPosition) {
        this.position = tabPosition;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, either closing the no-gold panel or going to handleBack. Every
        // other key returns false without calling super.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.noGoldShown) {
                this.noGoldView.setVisibility(View.INVISIBLE);
                this.noGoldShown = false;
            } else {
                handleBack();
            }
            result = true;
        }
        return result;
    }

    final void refreshHandler() {
        this.uiHandler.sendEmptyMessage(msgRefreshLists);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setSetRingAdapter(RingAdapter adapter) {
        this.ringAdapter = adapter;
    }

    public void setSetTrackAdapter(TrackAdapter adapter) {
        this.trackAdapter = adapter;
    }

    public void setSetListAdapter(ListAdapter adapter) {
        this.listAdapter = adapter;
    }

    /**
     * Does nothing without a ring. A ring already downloaded is applied at once to the selected
     * contact, if one is chosen, and msgRingSet is sent. Otherwise SetDownloadTask runs on a new
     * thread.
     */
    public void applySetting() {
        if (this.ring != null) {
            if (LingGanData.isDownloaded(this.ring)) {
                this.downloading = false;
                // With no selected contact the assignment is skipped, but msgRingSet is still
                // sent.
                if (RingSelection.selectedContact != null) {
                    AppConfig.setContactRing(RingSelection.selectedContact, this.ring);
                }
                this.uiHandler.sendEmptyMessage(msgRingSet);
                return;
            }
            // The current tab position is passed as the tab argument, matching the argument order
            // used by downloadRing.
            new Thread(new SetDownloadTask(this, this.ring, this.position)).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_gold:
                Intent intent = new Intent(this, AppPayActivity.class);
                intent.putExtra("pos", AppConfig.payPage);
                startActivity(intent);
                overridePendingTransition(R.anim.in1, R.anim.in2);
                return;
            case R.id.no_gold_back:
                this.noGoldView.setVisibility(View.INVISIBLE);
                this.noGoldShown = false;
                return;
            default:
                return;
        }
    }

    /**
     * Empties uiHandler before finish() so no queued message or refreshTask runs on the closing
     * activity.
     */
    private void finishSet() {
        this.uiHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onProgress(long p) {
        this.endTime = p;
    }

    @Override
    public void onPlaybackStart() {
        this.downloading = true;
        this.uiHandler.post(this.refreshTask);
    }

    @Override
    public void onPlaybackStop() {
    }

    /**
     * downloading is cleared before the messages are sent, so the handler sees the finished state.
     * msgRefreshLists goes out before msgRingSet.
     */
    @Override
    public void onComplete() {
        this.downloading = false;
        AppConfig.setContactRing(RingSelection.selectedContact, this.ring);
        this.uiHandler.sendEmptyMessage(msgRefreshLists);
        this.uiHandler.sendEmptyMessage(msgRingSet);
    }
}
