/*
 * Shows the user's own videos in two tabbed lists and lets the user delete one, save it locally,
 * or set it as the default ring or as the ring for picked friend numbers. A choice goes from
 * chooseVideo into the setting dialog, and from there to saveVideo or to the friend picker. When
 * the file is missing, each path starts a DownloadTask on a new thread, and onComplete finishes
 * the work using the flags useDefault, useVideo and waitingSave. The downloading flag holds off
 * dialogs and exit while a transfer runs, and a poller posts list refreshes every 500 ms until the
 * flag clears. Every list refresh ends in message 1 on the handler, which reloads both adapters
 * from LingGanData.
 */
package com.velrario.app.linggan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.AppFriendRingForSet;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.RingListAdapter;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.fragment.DiyListFragment;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.permission.PermissionHelper;
import com.velrario.app.linggan.util.AppDirUtils;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.view.DiyViewController;
import com.velrario.app.linggan.widget.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;

/**
 * Acts as its own click listener, as the save-result listener registered with LingGanData in
 * initListeners, and as the listener of each DownloadTask it creates.
 */
public class DIYActivity extends BaseActivity implements View.OnClickListener,
        LingGanData.SaveListener, DownloadTask.DownloadListener {

    /**
     * Message 0 goes through openTips, which only queues message 1, so it ends in the same adapter
     * refresh one message later.
     */
    private static final int MSG_REFRESH = 0x0;
    /**
     * The handler only logs this code; onSaveResult sends it when a save fails.
     */
    public static final int MSG_LOAD_MORE = 200;

    /**
     * Picks the starting tab in initTabs and travels as the "from" extra when message 33 opens the
     * preview; setting it after onCreate does not change the tab.
     */
    public int fromType;
    /**
     * Video that delete_confirm removes, set through setPendingVideo; when it is null, deleteVideo
     * returns without doing anything.
     */
    public VideoInfo pendingVideo;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created in onCreate and refreshed on each onResume.
     */
    public DiyViewController playerView;

    private View deleteView;
    private TextView deleteTitle;
    private View deleteBg;
    private View deleteCancel;
    private View deleteConfirm;
    private View exitDialogBg;

    private Animation openAnim;
    private Animation closeAnim;
    private Animation dismissAnim;
    private final int initialPage = 1;

    private PermissionChecker loginChecker;

    /**
     * Both adapters arrive through their setters and stay null until then, which is why message 1
     * checks each one before refreshing.
     */
    private RingListAdapter ringListAdapter;
    private RingListAdapter ringGridAdapter;

    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Runs on the looper the handler was built with; the handler is a field initializer, so it is
     * built while the activity is constructed on the main thread, and adapter updates here run on
     * the UI thread.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Built for every message but used only by message 33.
            Intent intent = new Intent();
            switch (msg.what) {
                case MSG_REFRESH:
                    openTips();
                    break;
                // Pulls fresh list and grid data from LingGanData and redraws both lists; every
                // refresh path in this class ends here.
                case 1:
                    if (ringListAdapter != null) {
                        ringListAdapter.setData(LingGanData.listData);
                        ringListAdapter.notifyDataSetChanged();
                    }
                    if (ringGridAdapter != null) {
                        ringGridAdapter.setData(LingGanData.getGridData());
                        ringGridAdapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_LOAD_MORE:
                    Log.d("bobowa", "gengduo5");
                    break;
                // Starts the preview with a one-item play list holding the current videoInfo at
                // position 0, so the preview sees only this video.
                case 33:
                    LingGanData.playVideoList = new java.util.ArrayList<VideoInfo>();
                    LingGanData.playVideoList.add(videoInfo);
                    LingGanData.playVideoPos = 0;
                    intent.setClass(DIYActivity.this, PreviewActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VideoInfo", videoInfo);
                    bundle.putSerializable("from", fromType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in1,
                            R.anim.in2);
                    break;
                default:
                    break;
            }
            return true;
        }

    };
    /**
     * Bound to the constructing thread's looper, so messages sent from download threads are still
     * handled on the UI thread.
     */
    private Handler handler = new Handler(messageCallback);
    /**
     * True while a local save is owed; startSave sets it, and it is cleared either at once or in
     * onComplete.
     */
    public boolean waitingSave = false;
    /**
     * Written by worker threads and callbacks and read on the UI thread. While true, new choices
     * and deletes only show a toast, onResume skips the friend apply, and back shows the exit
     * dialog.
     */
    public boolean downloading = false;
    /**
     * Last position reported by onProgress; totalSize is filled by the worker thread from the task
     * before the download starts.
     */
    public long downloadSize;
    public long totalSize;
    /**
     * Video being set or saved, chosen through chooseVideo; every download and apply step reads
     * it.
     */
    protected VideoInfo videoInfo;
    /**
     * Last task started, replaced by each new download; onDestroy and the exit confirm pause it.
     */
    private DownloadTask downloader;
    /**
     * Reposts itself every 500 ms while downloading is true and sends a refresh each time. The
     * first tick after the flag turns false ends the loop without reposting, so a 2 s download
     * gives about four refreshes.
     */
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            if (downloading == true) {
                handler.sendEmptyMessage(1);
                handler.postDelayed(progressPoller, 500);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.app_diy;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the shared friend-number list so entries left from an earlier screen are not
        // applied by onResume or onComplete.
        RingSettingData.selectedNumbers.clear();

        // viewPager is only assigned in initViews, so that must have run before this point or
        // initTabs will fail.
        initTabs();

        // Checked by chooseVideo and the set button, which request the missing permissions and
        // stop.
        loginChecker = new PermissionChecker(this);

        playerView = new DiyViewController(this);

        // The setting dialog views must be found here, before onResume reads settingBg.
        initSelectViews();
    }

    /**
     * Builds a pager with one DiyListFragment per title and gives each its position as the list
     * type, 0 for the first tab and 1 for the second. It then styles the tab strip and loads the
     * dialog animations.
     */
    private void initTabs() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // Two titles, so getCount returns 2 and positions run from 0 to 1; adding a title adds
            // a tab and a list type.
            private String[] titles = {"已上传", "审核通过"};

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                // A fresh fragment is made on each call because the state pager adapter may drop
                // and rebuild pages, so the type has to come from the position each time.
                DiyListFragment diyListFragment = new DiyListFragment();
                diyListFragment.setType(position);
                return diyListFragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };

        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setDividerColor(getResources().getColor(R.color.view_header_color));
        tabStrip.setUnderlineHeight(4);
        tabStrip.setIndicatorHeight(12);
        tabStrip.setLineWidth(60);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.selected_font_color));
        tabStrip.setBackgroundColor(getResources().getColor(R.color.view_header_color));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.view_header_color));
        tabStrip.setSoundEffectsEnabled(true);
        tabStrip.setTextColor(getResources().getColor(R.color.font_color));
        tabStrip.setTextSize(14);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.selected_font_color));
        tabStrip.setSelectedTextSize(14);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setSelectedTab(fromType);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs reloads both lists so the page now shown has current data.
                tabStrip.setSelectedTab(position);
                refreshLists();
            }
        });

        openAnim = AnimationUtils.loadAnimation(this, R.anim.window_open);
        closeAnim = AnimationUtils.loadAnimation(this, R.anim.window_close);
        // A repeat count of 0 makes the close run once, so onAnimationEnd hides the dialog right
        // after it.
        closeAnim.setRepeatCount(0);

        dismissAnim = AnimationUtils.loadAnimation(this, R.anim.window_close);
    }

    @Override
    public void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        deleteView = findViewById(R.id.delete);
        deleteTitle = (TextView) findViewById(R.id.delete_title);
        deleteBg = findViewById(R.id.delete_bg);
        deleteCancel = findViewById(R.id.delete_cancel);
        deleteConfirm = findViewById(R.id.delete_confirm);
        // Overlay asking whether to leave while a download runs; its two buttons are handled in
        // onClick.
        exitDialogBg = findViewById(R.id.set_on_exit_bg);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.back_header).setOnClickListener(this);
        findViewById(R.id.diy_button).setOnClickListener(this);

        findViewById(R.id.setting_on_exit_confirm).setOnClickListener(this);
        findViewById(R.id.setting_on_exit_cancel).setOnClickListener(this);

        exitDialogBg.setOnClickListener(this);
        // Tapping the delete background closes that dialog like the cancel button does.
        deleteBg.setOnClickListener(this);
        deleteCancel.setOnClickListener(this);
        deleteConfirm.setOnClickListener(this);

        // Registers this activity for save results, which onSaveResult turns into handler
        // messages.
        LingGanData.setSaveListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both lists each time the screen comes back.
        handler.sendEmptyMessage(1);
        // useDefault is false only when the friend option was picked, and the dialog is hidden once
        // the picker opens, so this runs on return from FriendRingForSetActivity to apply the queued
        // entries, once: not while their download runs, and useDefault is reset when applied.
        if (useDefault == false && !downloading && settingBg.getVisibility() != View.VISIBLE) {
            startDownloadOrSave();
        }

        if (playerView != null) {
            playerView.refresh();
        }
    }

    /**
     * Applies the video to every queued friend entry. If the file is missing, the download runs
     * first and onComplete applies the queue.
     */
    private void startDownloadOrSave() {
        // File-ready branch: applies the video to each queued number now, then clears the queue
        // and resets useDefault, so a later onResume does not run this again.
        if (LingGanData.isDownloaded(videoInfo)) {
            for (String number : RingSettingData.selectedNumbers) {
                LingGanData.setFriendRing(this, number, videoInfo, useVideo);
            }
            RingSettingData.selectedNumbers.clear();
            useDefault = true;

            downloading = false;
            handler.sendEmptyMessage(1);
            openTips();
        } else {
            // Missing-file branch: the worker thread builds and starts the task, and onComplete
            // applies the queue later. Setting downloading to true there keeps onResume from
            // starting a second download in the meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloader = new DownloadTask(FileUtils.getVideoFilePath(videoInfo),
                            videoInfo.getNetUrl());
                    totalSize = downloader.getTotalSize();
                    downloader.setListener(DIYActivity.this);
                    downloading = true;
                    try {
                        downloader.download();
                    } catch (MalformedURLException e) {

                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void exitWithAnimation() {

        // Drops queued refreshes and the progress poller so nothing touches the lists after
        // finish.
        handler.removeCallbacksAndMessages(null);
        finish();
        // Called after finish so the exit uses these animations instead of the default transition.
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through handleExit; other keys return false, which reports
        // them as not handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleExit();
                return true;
        }

        return false;
    }

    /**
     * While downloading, shows the leave confirmation instead of exiting; otherwise leaves at
     * once.
     */
    public void handleExit() {
        if (downloading == true) {
            exitDialogBg.setVisibility(View.VISIBLE);
        } else {
            exitWithAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_header:
                handleExit();
                break;
            case R.id.diy_button:
                handleExit();
                // startDiy runs even when handleExit only opened the exit dialog because a
                // download is running.
                LingGanData.startDiy();
                break;
            case R.id.delete_cancel:
                hideDeleteDialog();
                break;
            case R.id.delete_confirm:
                // The lists refresh and the dialog closes even when pendingVideo is null and
                // nothing was deleted.
                deleteVideo(pendingVideo);
                refreshLists();
                hideDeleteDialog();
                break;
            case R.id.delete_bg:
                hideDeleteDialog();
                break;
            case R.id.setting_on_exit_cancel:
                exitDialogBg.setVisibility(View.GONE);
                break;
            case R.id.setting_on_exit_confirm:
                // downloader is null until a download has started on this activity.
                if (downloader != null) {
                    downloader.pause();
                }
                exitWithAnimation();
                break;
        }
    }

    /**
     * waitingSave marks the local save as owed. If the file must be downloaded first,
     * onComplete does the save and clears the flag.
     */
    public void startSave() {
        // Set before the check so that onComplete knows to save if this call ends up starting a
        // download.
        waitingSave = true;
        if (LingGanData.isDownloaded(videoInfo)) {
            LingGanData.saveToLocal(this, videoInfo);
            handler.sendEmptyMessage(1);
            waitingSave = false;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = FileUtils.getVideoFilePath(videoInfo);
                    // When no path comes back, no task starts and waitingSave stays true, so the
                    // next completed download also runs saveToLocal.
                    if (path != null) {
                        downloader = new DownloadTask(path,
                                videoInfo.getNetUrl());
                        totalSize = downloader.getTotalSize();
                        downloader.setListener(DIYActivity.this);
                        // Set on the worker thread before download, so the UI treats a transfer as
                        // running even before onDownloadStart.
                        downloading = true;
                        try {
                            downloader.download();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }).start();
        }
    }

    /**
     * Sets the video as the default ring. If the file is missing, it is downloaded first, and
     * onComplete applies it because useDefault is still true.
     */
    protected void saveVideo() {
        if (LingGanData.isDownloaded(videoInfo)) {
            downloading = false;
            // openTips only queues a refresh, so the refresh runs after setDefaultRing below and
            // shows the new ring.
            openTips();
            LingGanData.setDefaultRing(this, videoInfo, useVideo);
            handler.sendEmptyMessage(1);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloader = new DownloadTask(FileUtils.getVideoFilePath(videoInfo),
                            videoInfo.getNetUrl());
                    totalSize = downloader.getTotalSize();
                    downloader.setListener(DIYActivity.this);
                    downloading = true;
                    try {
                        downloader.download();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void hideDeleteDialog() {
        // A new listener replaces the previous one on the shared close animation each time the
        // dialog closes.
        closeAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // The views are hidden only at the end, so the close animation stays visible while
                // it plays.
                DIYActivity.this.deleteView.setVisibility(View.INVISIBLE);
                DIYActivity.this.deleteBg.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

        });

        deleteView.startAnimation(closeAnim);
    }

    public void openTips() {
        Log.d("bobowa", "openTips");
        refreshLists();
    }

    /**
     * Refreshes go through the handler, so a call from any thread still leads to a UI-thread
     * update.
     */
    private void refreshLists() {
        handler.sendEmptyMessage(0x1);
    }

    public void setVideoInfo(VideoInfo info) {
        videoInfo = info;
    }

    @Override
    protected void onDestroy() {
        // Pauses any running task before the activity goes away, then drops pending messages and
        // the poller.
        if (downloader != null) {
            downloader.pause();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void chooseVideo(VideoInfo info) {
        // Without basic permissions, only the request is made and the video is not chosen, so the
        // user has to pick again.
        if (!loginChecker.hasBasicPermissions()) {
            loginChecker.requestBasicPermissions();
            return;
        }
        // One transfer at a time: while downloading, a new choice only shows a toast.
        if (downloading) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.common_has_set_tips),
                    Toast.LENGTH_SHORT).show();
        } else {
            PermissionHelper helper = new PermissionHelper(this);
            // Folders are prepared only when storage permission is both required and granted.
            if (helper.isStoragePermissionRequired() && helper.isStoragePermissionGranted()) {
                AppDirUtils.prepare(this);
            }

            setVideoInfo(info);

            showSettingDialog();
        }
    }

    public void showDeleteDialog() {
        // Keeps the dialog from opening again while it is already shown.
        if (deleteBg.getVisibility() == View.VISIBLE) {
            return;
        }
        if (downloading) {
            Toast.makeText(
                    this,
                    getResources().getText(R.string.common_has_set_tips),
                    Toast.LENGTH_SHORT).show();
        } else {
            deleteBg.setVisibility(View.VISIBLE);
            deleteTitle.setText(getResources().getText(R.string.my_diy_delete_title));

            openAnim.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // The dialog view becomes visible when the open animation starts, not before.
                    DIYActivity.this.deleteView.setVisibility(View.VISIBLE);
                }
            });
            deleteView.startAnimation(openAnim);
        }
    }

    public void setRingListAdapter(RingListAdapter adapter) {
        ringListAdapter = adapter;
    }

    public void setFromType(int type) {
        fromType = type;
    }

    public Handler getHandler() {
        return handler;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void onProgress(long downloadpos) {
        // Only stores the reported position in downloadSize; nothing here posts a refresh.
        downloadSize = downloadpos;
    }

    @Override
    public void onDownloadStart() {
        downloading = true;
        // Starts the 500 ms refresh loop, and posting it to the handler moves it onto the
        // handler's thread whatever thread calls this.
        handler.post(progressPoller);
    }

    /**
     * A failed download ends the download state, so sets, deletes and a return from the picker
     * work again.
     */
    @Override
    public void onFailed() {
        downloading = false;
    }

    @Override
    public void onComplete() {
        // useDefault is true unless friend mode was picked, so a download started only by
        // startSave also sets the default ring here.
        if (useDefault) {
            LingGanData.setDefaultRing(this, videoInfo, useVideo);
        } else {
            // Friend branch mirrors startDownloadOrSave: apply to each queued number, clear the
            // queue, and reset useDefault to true.
            for (String number : RingSettingData.selectedNumbers) {
                LingGanData.setFriendRing(this, number, videoInfo, useVideo);
            }
            RingSettingData.selectedNumbers.clear();
            useDefault = true;
        }
        if (waitingSave) {
            waitingSave = false;
            LingGanData.saveToLocal(this, videoInfo);
        }

        // Cleared before the refreshes so the poller's next tick stops; message 0 then queues one
        // more refresh through openTips.
        downloading = false;
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(MSG_REFRESH);
    }


    public void setRingGridAdapter(RingListAdapter ringGridAdapter) {
        this.ringGridAdapter = ringGridAdapter;
    }

    public void deleteVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        LingGanData.deleteVideo(info);
    }

    public void setPendingVideo(VideoInfo info) {
        pendingVideo = info;
    }

    @Override
    public void onSaveResult(boolean result) {
        if (result) {
            // A successful save refreshes both lists; a failed one sends the code that only logs.
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(MSG_LOAD_MORE);
        }
    }


    /**
     * 选择铃声设置的控件相关
     */
    private View settingBg;
    private View settingView;

    private View selectDefaultView;
    private ImageView selectDefaultImg;
    private TextView selectDefaultTv;

    private View selectFriendView;
    private ImageView selectFriendImg;
    private TextView selectFriendTv;

    private View selectVideoView;
    private ImageView selectVideoImg;
    private TextView selectVideoTv;

    private View selectSysView;
    private ImageView selectSysImg;
    private TextView selectSysTv;

    /**
     * Confirm button that acts on the current useDefault and useVideo choices.
     */
    private View selectSetView;

    //true 为默认设置，false 为好友设置
    private boolean useDefault = true;
    //默认为视频
    private boolean useVideo = true;

    /**
     * Must run after initViews has set the layout, since every view here is looked up by id.
     */
    private void initSelectViews() {
        settingBg = findViewById(R.id.window_setting_bg);
        settingView = findViewById(R.id.window_setting_view);

        selectDefaultView = findViewById(R.id.select_default_view);
        selectDefaultImg = (ImageView) findViewById(R.id.select_default_img);
        selectDefaultTv = (TextView) findViewById(R.id.select_default_tv);

        selectFriendView = findViewById(R.id.select_friend_view);
        selectFriendImg = (ImageView) findViewById(R.id.select_friend_img);
        selectFriendTv = (TextView) findViewById(R.id.select_friend_tv);

        selectVideoView = findViewById(R.id.select_video_view);
        selectVideoImg = (ImageView) findViewById(R.id.select_video_img);
        selectVideoTv = (TextView) findViewById(R.id.select_video_tv);

        selectSysView = findViewById(R.id.select_sys_view);
        selectSysImg = (ImageView) findViewById(R.id.select_sys_img);
        selectSysTv = (TextView) findViewById(R.id.select_sys_tv);

        selectSetView = findViewById(R.id.select_set);

        settingBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingDialog();
            }
        });
        // The empty listener makes the panel take its own taps, so tapping inside it does nothing.
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        selectDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDefaultMode();
            }
        });
        selectFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFriendMode();
            }
        });
        selectVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideoMode();
            }
        });
        selectSysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSysMode();
            }
        });
        selectSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default mode applies or downloads at once; friend mode opens the picker and
                // leaves the work to onResume when this screen returns.
                if (useDefault) {
                    saveVideo();
                } else {
                    // Without friend permissions, the request is made and the dialog stays open,
                    // because the return skips hideSettingDialog.
                    if (!loginChecker.hasFriendPermissions()) {
                        loginChecker.requestFriendPermissions();
                        return;
                    }
                    Intent intent = new Intent(DIYActivity.this,
                            AppFriendRingForSet.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in1,
                            R.anim.in2);
                }
                // Hiding the dialog is what lets onResume apply the queue, since onResume checks
                // that settingBg is not visible.
                hideSettingDialog();
            }
        });
    }

    public void showSettingDialog() {
        settingBg.setVisibility(View.VISIBLE);
        // These two calls set useVideo and useDefault to true, so each opening starts from default
        // ring with video.
        selectVideoMode();
        selectDefaultMode();
    }

    private void hideSettingDialog() {
        settingBg.setVisibility(View.GONE);
    }

    /**
     * The two option images and colors are swapped between the selected and unselected state.
     * useDefault is read by the set button, by onResume and by onComplete.
     */
    private void selectDefaultMode() {
        ImageLoader.getInstance().displayImage("drawable://2131230859", selectDefaultImg, UILApplication.instance.displayOptions);
        selectDefaultTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));
        ImageLoader.getInstance().displayImage("drawable://2131230858", selectFriendImg, UILApplication.instance.displayOptions);
        selectFriendTv.setTextColor(getResources().getColor(R.color.view_background_color));
        // With useDefault true, the set button calls saveVideo and onComplete sets the default
        // ring.
        useDefault = true;
    }

    private void selectFriendMode() {
        ImageLoader.getInstance().displayImage("drawable://2131230858", selectDefaultImg, UILApplication.instance.displayOptions);
        selectDefaultTv.setTextColor(getResources().getColor(R.color.view_background_color));
        ImageLoader.getInstance().displayImage("drawable://2131230859", selectFriendImg, UILApplication.instance.displayOptions);
        selectFriendTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));
        // With useDefault false, the set button opens the friend picker and onResume applies the
        // queued numbers.
        useDefault = false;
    }

    private void selectVideoMode() {
        ImageLoader.getInstance().displayImage("drawable://2131230859", selectVideoImg, UILApplication.instance.displayOptions);
        selectVideoTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));
        ImageLoader.getInstance().displayImage("drawable://2131230858", selectSysImg, UILApplication.instance.displayOptions);
        selectSysTv.setTextColor(getResources().getColor(R.color.view_background_color));
        // useVideo is passed as the last argument of setDefaultRing and setFriendRing in every
        // apply path.
        useVideo = true;
    }

    private void selectSysMode() {
        ImageLoader.getInstance().displayImage("drawable://2131230858", selectVideoImg, UILApplication.instance.displayOptions);
        selectVideoTv.setTextColor(getResources().getColor(R.color.view_background_color));
        ImageLoader.getInstance().displayImage("drawable://2131230859", selectSysImg, UILApplication.instance.displayOptions);
        selectSysTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));
        // This false value goes to both ring setters until selectVideoMode or the next
        // showSettingDialog sets it back.
        useVideo = false;
    }

}
