/*
 * Hosts a two-page tabbed ring screen and manages its overlay panels, the download state and the
 * assignment of the chosen ring. Public setters receive the adapters, the current ring, the title
 * and the tab position, and the dialogs, sharing and download methods act on those values. Each
 * overlay (delete, setting, finish tips, no-gold, exit confirm) is a plain view switched between
 * VISIBLE and INVISIBLE, and listeners on its open and close animations do the follow-up work. The
 * MusicPlayer.PlaybackListener callbacks raise and clear the downloading flag, which blocks the
 * dialogs and turns Back into an exit confirmation, and onComplete applies whichever ring choice
 * is pending. Both handlers are emptied before the activity finishes or is destroyed.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.adapter.ListAdapter;
import com.velrario.app.linggan.adapter.RingAdapter;
import com.velrario.app.linggan.adapter.TrackAdapter;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.util.ShareHelper;
import com.velrario.app.linggan.media.MusicPlayer;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Iterator;

public class AppMyRing extends FragmentActivity implements View.OnClickListener, MusicPlayer.PlaybackListener {
    VideoInfo ring;
    /**
     * Selected tab. It starts from the "pos" intent extra (0 when absent), and reloadIfDownloaded
     * passes it to RingDownloadTask.
     */
    int position = 0;
    /**
     * True from onPlaybackStart until onComplete. While it is set, the delete and setting dialogs
     * refuse with a toast, and Back opens the exit confirmation instead of leaving.
     */
    public boolean downloading = false;
    public long startTime = 0;
    /**
     * Holds the last value passed to onProgress, unchanged.
     */
    public long progress = 0;
    MusicPlayer player = null;
    /**
     * Marks the plain ring choice from the R.id.sheweilaidian click, which onComplete consumes.
     * The two setting clicks in onClick always set one of pendingSet and pendingFriendSet and
     * clear the other.
     */
    boolean pendingSet = false;
    /**
     * Marks the contact choice from the R.id.haoyoushezhi click. onComplete or reloadIfDownloaded
     * applies currentRing to every number in RingSettingData.selectedNumbers, then clears it.
     */
    private boolean pendingFriendSet = false;
    /**
     * Posted on uiHandler 500 ms after playback starts and again 500 ms after completion.
     */
    Runnable delayedRefresh = new DelayedRefreshTask(this);
    /**
     * Message codes for MyRingHandlerCallback.
     */
    private final int msgRefresh = -2;
    private final int msgRingSet = -1;
    private final int msgFailed = -3;
    private final int msgTimeout = -4;
    private Handler.Callback handlerCallback = new MyRingHandlerCallback(this);
    /**
     * Handled by MyRingHandlerCallback on the Looper of the thread that builds the activity.
     * onDestroy and cleanupAndFinish empty it.
     */
    Handler uiHandler = new Handler(handlerCallback);
    private TrackAdapter trackAdapter;
    private ListAdapter listAdapter;
    /**
     * The ring that sharing, onComplete and reloadIfDownloaded act on. It is set only through
     * setCurrentRing, so shareCurrentRing needs it set first.
     */
    public VideoInfo currentRing;
    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    protected static final int pageCount = 2;
    private FragmentPagerAdapter pagerAdapter;
    View deleteView;
    @SuppressLint("HandlerLeak")
    private Handler deleteHandler = new DeleteHandler(this);
    private TextView titleView;
    private String title;
    View deleteBg;
    private View deleteCancel;
    private View deleteConfirm;
    View settingBg;
    View settingView;
    private View laterView;
    private View friendSettingView;
    View finishTipsBg;
    View finishTipsView;
    private View checkResultView;
    private View sharesView;
    private ShareAction shareAction;
    private Animation closeAnimation;
    private Animation openAnimation;
    private Animation tipsAnimation;
    private RingAdapter ringAdapter;
    private RelativeLayout buyGoldView;
    public RelativeLayout noGoldView;
    public long timestamp = 0L;
    /**
     * Tracks whether noGoldView is showing, so that Back closes that panel before anything else.
     */
    public boolean noGoldShown = false;

    public Handler getHandler() {
        return uiHandler;
    }

    protected void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message and runnable, including delayedRefresh, so
        // nothing runs after the activity is gone.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.deleteHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_my_ring);
        // The selected-number set is static and shared across visits. Clearing it here keeps
        // onComplete from applying the ring to numbers picked earlier.
        RingSettingData.selectedNumbers.clear();
        this.position = getIntent().getIntExtra("pos", 0);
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
        // Opens on the tab taken from the "pos" extra.
        this.tabStrip.setSelectedTab(this.position);
        this.tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        findViewById(R.id.my_ring_return_bg).setOnClickListener(this);
        // The open and close animations are shared by several panels. Each use replaces the
        // animation's listener, so only the most recently set listener reacts when it ends.
        this.openAnimation = AnimationUtils.loadAnimation(this, R.anim.window_open);
        this.closeAnimation = AnimationUtils.loadAnimation(this, R.anim.window_close);
        this.closeAnimation.setRepeatCount(0);
        this.deleteView = findViewById(R.id.delete);
        this.titleView = (TextView) findViewById(R.id.delete_title);
        this.deleteBg = findViewById(R.id.delete_bg);
        this.deleteBg.setOnClickListener(this);
        this.deleteCancel = findViewById(R.id.delete_cancel);
        this.deleteCancel.setOnClickListener(this);
        this.deleteConfirm = findViewById(R.id.delete_confirm);
        this.deleteConfirm.setOnClickListener(this);
        this.settingBg = findViewById(R.id.window_setting_bg);
        this.settingBg.setOnClickListener(this);
        this.settingView = findViewById(R.id.window_setting);
        this.laterView = findViewById(R.id.sheweilaidian);
        this.laterView.setOnClickListener(this);
        this.friendSettingView = findViewById(R.id.haoyoushezhi);
        this.friendSettingView.setOnClickListener(this);
        this.finishTipsBg = findViewById(R.id.finish_tips_bg);
        this.finishTipsBg.setOnClickListener(this);
        this.finishTipsView = findViewById(R.id.finish_tips);
        this.checkResultView = findViewById(R.id.tips_check_result);
        this.checkResultView.setOnClickListener(this);
        this.sharesView = findViewById(R.id.tips_shares);
        this.sharesView.setOnClickListener(this);
        // A separate window_close instance for the finish-tips panel, so its listeners never
        // replace those on closeAnimation.
        this.tipsAnimation = AnimationUtils.loadAnimation(this, R.anim.window_close);
        initGoldViews();
        ShareHelper.init();
        // Built once and reused by every shareCurrentRing call.
        this.shareAction = ShareHelper.createShareAction(this);
    }

    public void setRingInfo(VideoInfo ring) {
        this.ring = ring;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // The refresh code is sent on every resume, before super.onResume.
        this.uiHandler.sendEmptyMessage(msgRefresh);
        // contacts were picked for a friend ring while the activity was away
        if (this.pendingFriendSet) {
            reloadIfDownloaded();
        }
        super.onResume();
    }

    /**
     * Does nothing while the dialog is already visible, and refuses with a toast while a download
     * runs.
     */
    protected void showDeleteConfirm() {
        if (this.deleteBg.getVisibility() != View.VISIBLE) {
            if (this.downloading) {
                showToast(getResources().getString(R.string.setting_try_later));
            } else {
                this.deleteBg.setVisibility(View.VISIBLE);
                this.titleView.setText(this.title);
                this.openAnimation.setAnimationListener(new AnimationEndListener());
                this.deleteView.startAnimation(this.openAnimation);
            }
        }
    }

    /**
     * Stops playback if a player exists, empties both handlers and finishes. The exit transition
     * is set right after finish(), so it applies to this close.
     */
    final void exitActivity() {
        if (this.player != null) {
            this.player.stop();
        }
        cleanupAndFinish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    public void setCurrentRing(VideoInfo currentRing) {
        this.currentRing = currentRing;
    }

    /**
     * Uses the same guard as showDeleteConfirm: an already visible panel is left alone, and a
     * running download gets a toast instead.
     */
    public void showSettingDialog() {
        if (this.settingBg.getVisibility() != View.VISIBLE) {
            if (this.downloading) {
                showToast(getResources().getString(R.string.setting_try_later));
                return;
            }
            this.settingBg.setVisibility(View.VISIBLE);
            this.openAnimation.setAnimationListener(new AnimationEndListener());
            this.settingView.startAnimation(this.openAnimation);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Back is consumed; other keys, such as the volume keys, go on to default handling. Back first
     * dismisses the no-gold panel when it is shown, and only otherwise leaves or asks to leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.noGoldShown) {
                this.noGoldView.setVisibility(View.INVISIBLE);
                this.noGoldShown = false;
            } else {
                handleBack();
            }
        }
        // Short-circuit: super.onKeyDown is consulted only for keys other than Back.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the panel at once with no close animation, unlike the R.id.window_setting_bg click.
     */
    final void hideSettingView() {
        this.settingBg.setVisibility(View.INVISIBLE);
    }

    /**
     * The list refresh is sent even when the tips panel is already visible; only the open
     * animation is skipped then.
     */
    final void showFinishTips() {
        this.uiHandler.sendEmptyMessage(msgRefresh);
        if (this.finishTipsBg.getVisibility() != View.VISIBLE) {
            this.finishTipsBg.setVisibility(View.VISIBLE);
            this.openAnimation.setAnimationListener(new AnimationEndListener());
            this.finishTipsView.startAnimation(this.openAnimation);
        }
    }

    public boolean isShareEnabled() {
        return true;
    }

    /**
     * Fills shareAction with currentRing's content, opens it, and then reports an analytics event
     * keyed by the ring's title.
     */
    public void shareCurrentRing() {
        ShareHelper.setShareContent(this, this.shareAction, this.currentRing);
        this.shareAction.open();
        HashMap<String, String> map = new HashMap<>();
        map.put("视频名称", this.currentRing.getTitle());
        UILApplication.instance.sendEventWithParams("1008", map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that share flows opened through shareAction
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each adapter is null-checked because it arrives only through its setter and may not be set
     * yet.
     */
    final void refreshAdapters() {
        if (this.trackAdapter != null) {
            this.trackAdapter.notifyDataSetChanged();
        }
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
        if (this.ringAdapter != null) {
            this.ringAdapter.notifyDataSetChanged();
        }
    }

    public void setRingAdapter(RingAdapter ringAdapter) {
        this.ringAdapter = ringAdapter;
    }

    public void setTrackAdapter(TrackAdapter trackAdapter) {
        this.trackAdapter = trackAdapter;
    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The Back key and the return button both come here: a running download asks for confirmation,
     * and otherwise the activity exits directly.
     */
    private void handleBack() {
        if (this.downloading) {
            showExitConfirm();
        } else {
            exitActivity();
        }
    }

    /**
     * The listeners are attached again each time the panel opens. The background swallows taps,
     * cancel closes the panel through WindowCloseListener, and confirm goes to ExitConfirmListener
     * along with the panel view.
     */
    private void showExitConfirm() {
        View v = findViewById(R.id.set_on_exit_bg);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new HideOnClickListener());
        ((RelativeLayout) findViewById(R.id.setting_on_exit_cancel)).setOnClickListener(new WindowCloseListener(v));
        ((RelativeLayout) findViewById(R.id.setting_on_exit_confirm)).setOnClickListener(new ExitConfirmListener(this, v));
    }

    /**
     * Each call starts its own thread running RingDownloadTask for the given position.
     */
    public void startDownload(int posi) {
        new Thread(new RingDownloadTask(this, posi)).start();
    }

    private void initGoldViews() {
        this.buyGoldView = (RelativeLayout) findViewById(R.id.buy_gold);
        this.noGoldView = (RelativeLayout) findViewById(R.id.no_gold_xml);
        this.noGoldView.setOnClickListener(this);
        this.buyGoldView.setOnClickListener(this);
        findViewById(R.id.no_gold_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_ring_return_bg:
                handleBack();
                return;
            case R.id.delete_bg:
                // The three close paths of the delete dialog (background, confirm, cancel) all end
                // in DeleteBgListener. Only confirm also sends message 0 to deleteHandler.
                this.closeAnimation.setAnimationListener(new DeleteBgListener(this));
                this.deleteView.startAnimation(this.closeAnimation);
                return;
            case R.id.delete_confirm:
                this.deleteHandler.sendEmptyMessage(0);
                this.deleteView.startAnimation(this.closeAnimation);
                this.closeAnimation.setAnimationListener(new DeleteBgListener(this));
                return;
            case R.id.delete_cancel:
                this.closeAnimation.setAnimationListener(new DeleteBgListener(this));
                this.deleteView.startAnimation(this.closeAnimation);
                return;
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
            case R.id.finish_tips_bg:
                this.tipsAnimation.setAnimationListener(new TipsBgListener(this));
                this.finishTipsView.startAnimation(this.tipsAnimation);
                return;
            case R.id.tips_check_result:
                this.tipsAnimation.setAnimationListener(new TipsCheckListener(this));
                this.finishTipsView.startAnimation(this.tipsAnimation);
                return;
            case R.id.tips_shares:
                this.tipsAnimation.setAnimationListener(new TipsSharesListener(this));
                this.finishTipsView.startAnimation(this.tipsAnimation);
                return;
            case R.id.window_setting_bg:
                this.closeAnimation.setAnimationListener(new SettingBgListener(this));
                this.settingView.startAnimation(this.closeAnimation);
                return;
            case R.id.sheweilaidian:
                // Only the flags change here. SetAsRingListener runs when the panel's close
                // animation ends.
                this.pendingSet = true;
                this.pendingFriendSet = false;
                this.closeAnimation.setAnimationListener(new SetAsRingListener(this));
                this.settingView.startAnimation(this.closeAnimation);
                return;
            case R.id.haoyoushezhi:
                this.pendingSet = false;
                this.pendingFriendSet = true;
                // Message 30 goes to uiHandler and the panel hides without animation. If
                // currentRing is set, the next onResume sees pendingFriendSet and calls
                // reloadIfDownloaded.
                this.uiHandler.sendEmptyMessage(30);
                hideSettingView();
                return;
            default:
                return;
        }
    }

    /**
     * Emptying the handlers before finish() keeps queued refreshes and delayed runnables from
     * running on the closing activity.
     */
    private void cleanupAndFinish() {
        this.deleteHandler.removeCallbacksAndMessages(null);
        this.uiHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onProgress(long p) {
        this.progress = p;
    }

    @Override
    public void onPlaybackStart() {
        // Playback start raises the downloading flag and schedules one refresh half a second
        // later.
        this.downloading = true;
        this.uiHandler.postDelayed(this.delayedRefresh, 500);
    }

    @Override
    public void onPlaybackStop() {
    }

    @Override
    public void onComplete() {
        // Applies the plain ring choice once, then clears the flag so a later completion does not
        // repeat it.
        if (this.pendingSet) {
            AppConfig.setAsRing(this.currentRing);
            this.pendingSet = false;
        }
        if (this.pendingFriendSet) {
            // Applies currentRing to every selected number, then empties the set so the next
            // contact choice starts fresh.
            Iterator<String> it = RingSettingData.selectedNumbers.iterator();
            while (it.hasNext()) {
                String phone = it.next();
                AppConfig.setContactRing(phone, this.currentRing);
            }
            RingSettingData.selectedNumbers.clear();
            this.pendingFriendSet = false;
        }
        // msgRingSet is sent before downloading is cleared, and msgRefresh after the ring is
        // marked as set. One more refresh is scheduled 500 ms later.
        this.uiHandler.sendEmptyMessage(msgRingSet);
        this.downloading = false;
        AppConfig.markRingSet(this.currentRing);
        this.uiHandler.sendEmptyMessage(msgRefresh);
        this.uiHandler.postDelayed(this.delayedRefresh, 500);
    }

    public VideoInfo getCurrentRing() {
        return this.currentRing;
    }

    /**
     * With no current ring nothing happens and pendingFriendSet stays set, so the next onResume
     * tries again. A ring already downloaded is applied to the selected contacts here on the
     * calling thread; otherwise RingDownloadTask runs on a new thread.
     */
    private void reloadIfDownloaded() {
        if (this.currentRing != null) {
            if (LingGanData.isDownloaded(this.currentRing)) {
                Iterator<String> it = RingSettingData.selectedNumbers.iterator();
                while (it.hasNext()) {
                    AppConfig.setContactRing(it.next(), this.currentRing);
                }
                RingSettingData.selectedNumbers.clear();
                showFinishTips();
                this.pendingFriendSet = false;
                return;
            }
            new Thread(new RingDownloadTask(this, this.position)).start();
        }
    }
}
