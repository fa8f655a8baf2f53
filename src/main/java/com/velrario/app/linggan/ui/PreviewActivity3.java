/*
 * Runs a full-screen vertical video pager. It plays the visible item and lets the user like, share
 * and comment on it, set it as a ringtone for this phone or for chosen friends' numbers, and see
 * native ads among the comments. initData takes the list and start index from LingGanData, and the
 * page callbacks release the outgoing row and call playVideo, which rebinds that row's views into
 * fields. Worker threads call ApiClient or download files, write shared fields, then post a code
 * to mainHandler (playback, downloads, ringtone, share, double-tap like) or to commentHandler
 * (comment panel, video like toggling). onDestroy clears both queues so delayed polls stop with
 * the screen.
 */
package com.velrario.app.linggan.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.VideoView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.AppFriendRingForSet;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.CommentAdapter;
import com.velrario.app.linggan.adapter.PreviewVideoAdapter;
import com.velrario.app.linggan.base.BaseVideoActivity;
import com.velrario.app.linggan.calling.CallScreenState;
import com.velrario.app.linggan.core.AppInitializer;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.data.RingSettingData;
import com.velrario.app.linggan.entity.CommentEntity;
import com.velrario.app.linggan.entity.CommentSmallEntity;
import com.velrario.app.linggan.model.NativeAdItem;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.model.RewardAdInfo;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.NativeAdLoader;
import com.velrario.app.linggan.view.CallModeFiveView;
import com.velrario.app.linggan.view.CallModeFourView;
import com.velrario.app.linggan.view.CallModeOneView;
import com.velrario.app.linggan.view.CallModeSixView;
import com.velrario.app.linggan.view.CallViewProvider;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.listener.OnViewPagerListener;
import com.velrario.app.linggan.status.UsageReporter;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.util.AdUtil;
import com.velrario.app.linggan.util.AppDirUtils;
import com.velrario.app.linggan.util.AppUtil;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.util.NetworkChecker;
import com.velrario.app.linggan.util.ToastUtil;
import com.velrario.app.linggan.view.DiyViewController;
import com.velrario.app.linggan.view.FollowView;
import com.velrario.app.linggan.view.MyLayoutManager;
import com.velrario.app.linggan.widget.RoundProgressBar2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UmengTool;

import java.io.File;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for set_call_click_view and setView, OnScrollListener to page
 * comments when the list rests at its last row, and the two LingGanData listeners so data
 * refreshes and close requests from LingGanData reach this screen.
 */
public class PreviewActivity3 extends BaseVideoActivity
        implements OnClickListener, OnScrollListener, LingGanData.DataListener, LingGanData.CloseListener {

    public static final int MSG_LOAD_COMMENTS = 630;
    private static final int MSG_RESET_SET_BUTTON = 141;
    /**
     * Two progress paths exist. MSG_UPDATE_PROGRESS fills setProgressBar from downloadCurrent
     * during setAsRingtone, while MSG_UPDATE_PERCENT writes setNumberText from downloadProgress
     * during downloadAndSetRingtone and applyFriendRingtones.
     */
    private static final int MSG_UPDATE_PROGRESS = 300;
    private static final int MSG_SET_FINISHED = 301;
    private static final int MSG_SET_START = 302;
    private static final int MSG_SET_FAILED = 304;
    private static final int MSG_NO_MORE_COMMENTS = 640;
    private static final int MSG_CLEAR_INPUT = 650;
    private static final int MSG_SHOW_AD = 612;
    private static final int MSG_NOTIFY_ADAPTER = 611;
    private static final int MSG_UPDATE_LIKE = 670;
    /**
     * MSG_COMMENT_POSTED through MSG_COMMENTS_SHOWN are only sent to commentHandler, while
     * MSG_HALF_PLAYED, MSG_COUNTDOWN and MSG_SHOW_ERROR below reuse 1000 to 1002 on mainHandler;
     * each handler switches only on its own queue, so a value has to be unique per handler, not
     * across the class.
     */
    private static final int MSG_COMMENT_POSTED = 1000;
    private static final int MSG_SUB_COMMENT_POSTED = 1001;
    private static final int MSG_COMMENT_FAILED = 1002;
    private static final int MSG_COMMENT_LIKED = 1003;
    private static final int MSG_COMMENT_DELETED = 1004;
    private static final int MSG_ZAN_CHANGED = 1005;
    private static final int MSG_COMMENTS_HIDDEN = 1006;
    private static final int MSG_COMMENTS_SHOWN = 1007;
    private static final int MSG_COMMENTS_LOADED = 620;
    private static final int MSG_EMPTY_COMMENTS = 660;
    /**
     * Public tap codes: MSG_ONE_CLICK toggles pause on mainHandler, and MSG_TWO_CLICK likes the
     * video with a floating heart at touchX and touchY.
     */
    public static final int MSG_ONE_CLICK = 671;
    public static final int MSG_TWO_CLICK = 672;
    protected static final int MSG_DOWNLOAD_DONE = 2;
    protected static final int MSG_DOWNLOAD_START = 777;
    protected static final int MSG_DOWNLOAD_FAILED = 778;
    protected static final int MSG_UPDATE_PERCENT = 1;
    protected static final int MSG_SERVER_ERROR = 3;
    protected static final int MSG_SHOW_SET_BUTTON = 303;
    public static final int MSG_FOLLOW_ANIM = 680;
    public static final int MSG_HALF_PLAYED = 1000;
    public static final int MSG_COUNTDOWN = 1001;
    public static final int MSG_SHOW_ERROR = 1002;

    /**
     * These instance constants still work as case labels because a final int field with a constant
     * initializer is a constant variable; the friend picker code 30 has no named constant.
     */
    public final int msgSwitchVideo = 136;
    final int msgShare = 135;
    final int msgSetRingtone = 133;
    final int msgSetRingtoneSelect = 152;
    final int msgShowFollow = 134;

    private final int noMessage = 0;

    /**
     * Created in onCreate and refreshed in every onResume once it exists.
     */
    public DiyViewController diyController;
    /**
     * Read by MSG_TWO_CLICK to place the heart: the left margin is touchX minus 60 dp and the top
     * margin is touchY minus 70 dp, both in pixels.
     */
    public float touchX;
    public float touchY;
    /**
     * Comes from the from_diy_upload extra; when true, checkAndSetRingtone skips the server
     * permission check and goes straight to setting.
     */
    boolean fromDiyUpload;
    /**
     * Set by playVideo; onPrepared subtracts it from the current time to report load time, for
     * example 850 ms between the page switch and prepare.
     */
    long playStartTime;
    View noMoveView;
    TextView noMoveTv;
    /**
     * Seconds left before swiping is allowed, consumed by MSG_COUNTDOWN once per second: starting
     * at 3 the text reads 3, 2, 1 and then 0, and noMoveView is hidden in the same pass that
     * writes 0.
     */
    public int noMoveCountdown;

    /**
     * setButton, adContainer and likeImage are rebound by playVideo to the views of the row now
     * playing, so the handlers touch the current page's widgets.
     */
    public Button setButton;
    public RelativeLayout adContainer;
    public ImageView likeImage;
    /**
     * Set true in playVideo; onInfo checks it together with the ad label before logging an
     * exposure.
     */
    public boolean videoStarted;
    public int pageIndex;
    String pendingTag;
    /**
     * Compared with currentVideo's id by MSG_ZAN_CHANGED and 8888; the pop animation and count
     * increase of a like only run when they match.
     */
    public int clickLikeId;

    private PreviewVideoAdapter videoAdapter;
    private MyLayoutManager layoutManager;
    private ShareAction shareAction;
    private FollowView followView;
    private View followIcon;
    private View followAnim;
    private View setCallClickView;
    private TextView setNumberText;
    private AppInitializer appInitializer;
    private View sendButton;

    /**
     * True for a top-level comment, which the edit button sets, and false for a reply; sendComment
     * chooses sendComment or sendReply from it.
     */
    public boolean isNewComment;
    public View cloneButton;
    public View deleteButton;
    public View longClickView;
    public View commentCloseView;
    public View bottomSendView;
    /**
     * Reply target fields passed to sendReply and copied into the local reply by
     * MSG_SUB_COMMENT_POSTED under the names the code uses: userName to setReplyUserId, otherName
     * to setReplyUserName, userRegion to setCommentIdRoot (also used to find the root row),
     * userGender to setUserIdRoot, userIcon to setUserNameRoot and userCode to setCode.
     */
    public String userCode;
    public String userRegion;
    public String userGender;
    public String userIcon;
    public String userName;
    public String otherName;
    public int userType;
    public String userTag;
    /**
     * Id taken from the server's d field, written by the send worker before it posts
     * MSG_COMMENT_POSTED or MSG_SUB_COMMENT_POSTED, which give it to the new local row.
     */
    public String lastCommentId;
    /**
     * commentPosition and likeAction are captured by likeComment before its request, and
     * MSG_COMMENT_LIKED reads them when the reply arrives, so a newer likeComment call replaces
     * them.
     */
    int commentPosition;
    String likeAction;

    //选择框控件
    private View settingBg;
    /**
     * Ringtone setting window. The default and friend rows set useDefaultRingtone, the video and
     * sys rows set useVideoRingtone, and each pick swaps the selected and unselected images and
     * text colours of its pair.
     */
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
    private View selectSetView;

    /**
     * Comes from the ismainflow extra; at the last page, true asks LingGanData.loadMoreVideos for
     * more videos and false shows a no-more-data toast.
     */
    private boolean mainFlow;
    private RelativeLayout phoneView;
    private TextView zanCountText;
    /**
     * Comes from the message extra; 1 opens the comment panel in onCreate and loads the first page
     * when commentList is empty.
     */
    private int messageType;
    private ImageView heartImage;
    /**
     * Fetched in onResume and used by onKeyDown to change the music stream volume.
     */
    private AudioManager audioManager;

    //设置控件
    private View setView;
    /**
     * Circular progress on setView, driven by MSG_UPDATE_PROGRESS while setAsRingtone downloads;
     * setExitBg is the leave-while-downloading confirmation that exitPreview shows.
     */
    private RoundProgressBar2 setProgressBar;
    private View setExitBg;
    /**
     * previewClose, bottomView and buttonView are rebound per page by playVideo and shown by
     * showPreviewControls.
     */
    private View previewClose;
    private View bottomView;
    private View buttonView;
    private View adView;
    private Set<VideoInfo> preloadedVideos;
    private View pauseIcon;
    /**
     * Written by the shareVideo worker from the d field before it posts msgShare, so the handler
     * reads the value just fetched.
     */
    private String shareUrl;
    /**
     * Bytes received in the setAsRingtone path, reset to 0 before the first progress poll.
     */
    private long downloadCurrent;

    /**
     * Login overlay shown by sendComment when nobody is logged in; it swallows taps and closes
     * from its close button or after starting LoginActivity.
     */
    private View loginView;
    private View loginButton;
    private ImageView loginBg;
    /**
     * Chosen by initCallView from the saved call mode and kept between calls; callView is the view
     * it built most recently.
     */
    private CallViewProvider callSelector;
    private View callView;

    /**
     * 视频评论
     */
    private View commentView;
    /**
     * commentView is the slide-in panel, commentEditBg covers the screen while typing and closes
     * input on tap, and footerMore is the load-more footer, inflated once and removed when paging
     * ends or few rows exist.
     */
    private View commentBottomView;
    private View commentBack;
    private View btnEditView;
    private View commentEditBg;
    private ListView commentListView;
    private EditText commentEditText;
    private View footerMore;
    private CommentAdapter commentAdapter;
    private TextView bottomTv;
    /**
     * Set by setCommentMenu on long press and used by the copy and delete buttons.
     */
    private String copyText;
    private String commentIdToDelete;

    /**
     * Full-screen ad detail view bound in initAdMoreView; onResume does not restart playback while
     * it is visible.
     */
    private View adMoreView;
    private View adMoreBtn;
    private View adMoreBack;
    private View adMoreLogoView;
    private TextView adMoreTitle;
    private TextView adMoreBtnTv;
    private TextView adMoreContent;
    private ImageView adMoreImage;
    private RoundedImageView adMoreLogo;

    /**
     * After initData and every onPageSelected this is videoList.get(currentIndex). Handlers and
     * workers read it when they run, not when they were started, so a worker finishing after a
     * page switch acts on the new video.
     */
    public VideoInfo currentVideo;
    public RecyclerView videoRecycler;
    public VideoView previewVideo;
    public ProgressBar playProgress;
    /**
     * Permission helper; checkAndSetRingtone(true) requests permissions through it and stops when
     * they are not granted.
     */
    public PermissionChecker shareHelper;
    /**
     * Replaced in initData by LingGanData.playVideoList itself; videoAuthors is filled in the same
     * order, with null wherever no author matched.
     */
    public List<VideoInfo> videoList = new LinkedList<VideoInfo>();
    public List<UserInfo> videoAuthors = new LinkedList<UserInfo>();
    private int currentIndex = 0;

    /**
     * Handler(Callback) binds to the looper of the constructing thread, which for an activity's
     * field initializers is the main thread, so every case runs on the UI thread and may touch
     * views; returning false also lets the plain Handler's own no-op handleMessage run.
     */
    Handler.Callback mainHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Built for every message but only used by case 30 to open the friend picker.
            Intent intent = new Intent();
            switch (msg.what) {
                // Also starts progressPoller through showSetButton; the poller only keeps posting
                // while downloading is true.
                case MSG_SHOW_SET_BUTTON:
                    showSetButton();
                    break;
                // Sent after a ringtone download finishes or when the file was already downloaded;
                // hides the percent overlay and confirms with a toast.
                case MSG_DOWNLOAD_DONE:
                    setCallClickView.setVisibility(View.GONE);
                    setFinishedFlow();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    setCallClickView.setVisibility(View.GONE);
                    break;
                // Posted by the download worker before DownloadTask is built and before
                // getTotalSize is read, so the overlay appears at 0% first.
                case MSG_DOWNLOAD_START:
                    setNumberText.setText("0%");
                    setCallClickView.setVisibility(View.VISIBLE);
                    break;
                case MSG_UPDATE_PERCENT:
                    // Example: 1_500_000 of 6_000_000 bytes shows 25%. The product is computed in
                    // long, so it holds for any size below Long.MAX_VALUE / 100, and an unknown
                    // length of 0 or less leaves the text unchanged.
                    if (downloadMax > 0) {
                        int percent = (int) (downloadProgress * 100 / downloadMax);
                        setNumberText.setText(percent + "%");
                    }
                    break;
                case MSG_SERVER_ERROR:
                    // Posted by the checkAndSetRingtone worker when the permission reply is null,
                    // has r other than 1, or has an unexpected d.
                    showServerError(getString(R.string.server_error));
                    break;
                // Polls every 400 ms while setAsRingtone downloads. Example: 3_000_000 of
                // 6_000_000 bytes shows 50. Polling stops when the value is exactly 100, when the
                // download fails (MSG_SET_FAILED), or right away when the length is unknown (0 or
                // less).
                case MSG_UPDATE_PROGRESS: {
                    if (downloadMax <= 0)
                        return false;
                    Log.d("devtag", "paperDownloadCurrent=" + downloadCurrent);
                    Log.d("devtag", "downloadMAX=" + downloadMax);
                    // downloadCurrent is written by onProgress of setAsRingtone's own listener,
                    // and each 400 ms tick reads its latest value.
                    int percent = (int) (downloadCurrent * 100 / downloadMax);
                    Log.d("devtag", "a=" + percent);
                    setProgressBar.setProgress(percent);
                    if (percent != 100) {
                        mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 400);
                    }
                    break;
                }
                // Removing the pending MSG_UPDATE_PROGRESS ends the polling chain, since each tick
                // only schedules the next one.
                case MSG_SET_FAILED:
                    mainHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    hideSettingView();
                    break;
                // Runs setAsRingtone again: onComplete has already cleared settingInProgress, so
                // the guard passes and, once LingGanData.isDownloaded reports the file, the
                // applyRingtone branch runs instead of another download.
                case MSG_SET_FINISHED:
                    downloading = false;
                    hideSettingView();
                    setAsRingtone();
                    break;
                // Resets the bar because setProgressBar keeps the value from any earlier download.
                case MSG_SET_START:
                    showSettingView();
                    setProgressBar.setProgress(0);
                    break;
                // Reached from checkAndSetRingtone(true), that is the set row of the setting
                // window; the window is closed in either mode.
                case msgSetRingtone:
                    // Default mode downloads and applies the ringtone for this phone. Friend mode
                    // sends code 30, which opens AppFriendRingForSet, and the ringtone is
                    // applied in onResume after returning from it.
                    if (useDefaultRingtone) {
                        downloadAndSetRingtone();
                    } else {
                        // 打开好友选择界面
                        mainHandler.sendEmptyMessage(30);
                    }
                    hideSettingWindow();
                    break;
                // Sent when the permission check returns d == 0; the back key hides the follow
                // view again before it would exit.
                case msgShowFollow:
                    followView.showing = true;
                    followView.layout.setVisibility(View.VISIBLE);
                    break;
                // Pauses so the video does not keep playing under the share panel; the content
                // uses the shareUrl just fetched by shareVideo.
                case msgShare:
                    if (previewVideo != null && previewVideo.isPlaying()) {
                        previewVideo.pause();
                        showPauseIcon();
                    }
                    appInitializer.setShareContent(currentVideo, shareUrl);
                    Log.i("PreviewActivity3", "checkWxBySelf = " + UmengTool.checkWxBySelf(PreviewActivity3.this));
                    shareAction.open();
                    break;
                // Only sent by the friend branch of msgSetRingtone; the selected numbers are
                // applied by applyFriendRingtones in onResume after returning.
                case 30:
                    intent.setClass(PreviewActivity3.this, AppFriendRingForSet.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in1, R.anim.in2);
                    break;
                // The checkAndSetRingtone(false) path sets the ringtone directly without the
                // setting window, using setAsRingtone's own progress overlay.
                case msgSetRingtoneSelect:
                    setAsRingtone();
                    break;
                // Plays whichever row is child 0 of the recycler, which playVideo treats as the
                // visible page.
                case msgSwitchVideo:
                    playVideo(0);
                    break;
                // Clears the label and restores the default background of the current row's set
                // button.
                case MSG_RESET_SET_BUTTON:
                    setButton.setText("");
                    setButton.setBackgroundResource(R.drawable.v4_comment_videoset_clik);
                    break;
                case MSG_NOTIFY_ADAPTER:
                    commentAdapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_AD:
                    addAdView();
                    break;
                // A single tap plays or pauses. A playing ad (label containing 激励广告) ignores it,
                // but a paused ad can resume. playVideo removes queued MSG_ONE_CLICK messages, so
                // a tap from the previous page does not toggle the new one.
                case MSG_ONE_CLICK:
                    if (previewVideo == null)
                        return false;
                    Log.d("devtag", "ONE_CLICK" + previewVideo.isPlaying());
                    if (previewVideo.isPlaying()) {
                        if (currentVideo.getLabel().indexOf("激励广告") > -1) {
                            return false;
                        }
                        showPauseIcon();
                        previewVideo.pause();
                    } else {
                        hidePauseIcon();
                        // replayPending is set by onCompletion; ads do not loop, so resuming one
                        // after it ended starts again from 0.
                        if (replayPending) {
                            replayPending = false;
                            previewVideo.seekTo(0);
                        }
                        previewVideo.start();
                    }
                    break;
                // A double tap only ever likes; an already liked video keeps its state. It needs a
                // logged-in user, a network and a bound likeImage, and the count text has to be a
                // plain integer because Integer.parseInt throws otherwise.
                case MSG_TWO_CLICK: {
                    Log.d("devtag", "TWO_CLICK");
                    if (LingGanData.loginUser == null || !LingGanData.loginUser.isLoggedIn()) {
                        Log.d("devtag", "TWO_CLICK 111");
                        return false;
                    }
                    NetworkChecker mNetworkChecker = new NetworkChecker();
                    boolean mNetWorkResult = mNetworkChecker.isConnected(PreviewActivity3.this);
                    if (!mNetWorkResult) {
                        Toast.makeText(PreviewActivity3.this,
                                PreviewActivity3.this.getResources().getString(R.string.no_connected_tips), Toast.LENGTH_SHORT).show();
                        Log.d("devtag", "TWO_CLICK 2222");
                        return false;
                    }
                    if (likeImage == null) {
                        Log.d("devtag", "TWO_CLICK 3333");
                        return false;
                    }
                    if (!LingGanData.isLiked(currentVideo)) {
                        likeImage.setImageResource(R.drawable.v4_icon_good_1_c);
                        zanCountText.setText("" + (Integer.parseInt(zanCountText.getText().toString()) + 1));

                        Log.d("devtag", "动画开始");
                        heartImage.setVisibility(View.VISIBLE);
                        // Places the heart around the touch point: a touch at (500, 900) px, with
                        // dip2px giving 120 and 140 for 60 and 70, sets left to 380 and top to
                        // 760.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heartImage.getLayoutParams();
                        params.leftMargin = (int) touchX - AppDirUtils.dip2px(PreviewActivity3.this, 60);
                        int top = (int) touchY - AppDirUtils.dip2px(PreviewActivity3.this, 70);
                        params.topMargin = top;
                        heartImage.setLayoutParams(params);
                        // With four keyframes, each segment takes a third of the 1000 ms: the
                        // heart pops to 1.5x and shrinks to 0.8x, then grows to 2x while rising
                        // 700 px and fading to 0 in the last third.
                        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.5f, 0.8f, 2);
                        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.5f, 0.8f, 2);
                        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1.0f, 1.0f, 0f);
                        PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("Y", top, top, top, top - 700);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(heartImage, pvhX, pvhY, pvhAlpha, pvhY2);
                        animator.setDuration(1000);
                        animator.start();
                        // The reply to like is not read; addLike, likedVideoIds and the two
                        // reports follow on this worker whatever the server returned, so the icon
                        // and count changed above stay as set.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ApiClient.getInstance().like(LingGanData.loginUser.getUserId(),
                                        LingGanData.loginUser.getNickname(), LingGanData.loginUser.getUserType(),
                                        LingGanData.loginUser.getUserTag(), currentVideo.getVideoAuthor(),
                                        currentVideo.getId(), "", "res", "zan");
                                LingGanData.addLike(currentVideo);
                                LingGanData.likedVideoIds.add(currentVideo.getId());
                                LingGanData.logAction("zan");
                                UsageReporter.reportLike("" + currentVideo.getId());
                            }
                        }).start();
                    }
                    break;
                }
                // Posted by onDataUpdated, so LingGanData's data callback refreshes the whole
                // pager on the main thread.
                case MSG_UPDATE_LIKE:
                    Log.d("devtag", "FLAG_UPDATE_LIKE");
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }
                    break;
                // Only logs; releaseVideo removes any pending one when a page is released.
                case MSG_HALF_PLAYED:
                    Log.d("devtag", "播放一半");
                    break;
                case MSG_COUNTDOWN:
                    noMoveTv.setText(noMoveCountdown + "秒可滑动视频");
                    if (noMoveCountdown > 0) {
                        noMoveCountdown--;
                        mainHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        noMoveView.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Expects the text as a String in msg.obj, so senders use an obtained Message
                // rather than sendEmptyMessage.
                case MSG_SHOW_ERROR:
                    ToastUtil.showLong(PreviewActivity3.this, (String) msg.obj);
                    break;
                // Swaps the follow icon for the animation view. Over 450 ms the view turns from
                // -90 to 0 degrees, while scale and alpha rise to 1.2 and 1.0 in the first 225 ms
                // and fall to 0 in the second.
                case MSG_FOLLOW_ANIM: {
                    if (followIcon == null)
                        return false;
                    followIcon.setVisibility(View.INVISIBLE);
                    followAnim.setVisibility(View.VISIBLE);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.2f, 0.0f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.2f, 0.0f);
                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1.0f, 0.0f);
                    PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", -90, 0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(followAnim, scaleX, scaleY, alpha, rotation);
                    animator.setDuration(450);
                    animator.start();
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Declared after mainHandlerCallback because field initializers run in textual order; above
     * it, the Handler would receive a null callback.
     */
    public Handler mainHandler = new Handler(mainHandlerCallback);
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    //视频界面控件
    public boolean replayPending = false;
    /**
     * Playback position saved in onPause and restored in onResume; it starts at -1 and exitPreview
     * sets it back to -1. Ads ignore it and always restart at 0.
     */
    private int savedPosition = -1;
    boolean pendingSeek = false;
    /**
     * Id of the video whose player last reported info; it is only logged when an ad is shown.
     */
    int lastPlayedId = -1;

    /**
     * Example: at 30_000 of 120_000 ms the bar shows 25. It reposts itself every 500 ms while
     * progress is below 99, and returns without reposting when the duration is 0 or -1, so
     * onPrepared posts it again for each video. The int product stays in range for positions up to
     * 21_474_836 ms.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (previewVideo != null) {
                int currentPos = previewVideo.getCurrentPosition();
                int total = previewVideo.getDuration();
                if (total == 0 || total == -1)
                    return;
                int progress = (currentPos * 100) / total;
                playProgress.setProgress(progress);
                if (progress < 99) {
                    mainHandler.postDelayed(progressUpdater, 500);
                }
            }
        }
    };

    //缓存文件
    public File cacheFile = new File(LingGanData.cacheDir + "preview.data");

    //下载控件
    public boolean downloading = false;
    /**
     * Time of the last accepted request for the 3-second throttle in isRequestAllowed.
     */
    public long lastClickTime = 0;
    /**
     * Total bytes from DownloadTask.getTotalSize, read before the download starts; 0 or less makes
     * both progress cases skip drawing.
     */
    public long downloadMax = 0;
    /**
     * Bytes received in the downloadAndSetRingtone and applyFriendRingtones path, set by
     * ringDownloadListener.onProgress.
     */
    public long downloadProgress = 0;
    private DownloadTask downloader = null;
    /**
     * Posts MSG_UPDATE_PERCENT every 500 ms while downloading is true, and ends itself on the
     * first run that finds it false, so clearing the flag is enough to stop it. Posting it while a
     * chain is already running starts a second chain.
     */
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            if (downloading) {
                mainHandler.sendEmptyMessage(MSG_UPDATE_PERCENT);
                mainHandler.postDelayed(progressPoller, 500);
            }
        }
    };

    /**
     * Keeps setAsRingtone from starting a second download; its worker sets it at start, and the
     * listener's onComplete or onFailed clears it.
     */
    public boolean settingInProgress = false;
    public int playMode = 0;
    public int ringMode = 1;
    /**
     * Chosen in the setting window and reset by showSettingWindow. useDefaultRingtone true sets
     * this phone's ringtone and false the numbers in RingSettingData.selectedNumbers;
     * useVideoRingtone is passed to the LingGanData setters.
     */
    private boolean useDefaultRingtone = true;
    private boolean useVideoRingtone = true;

    /**
     * Runs on the main looper like mainHandler. Workers that load, post, like or delete comments
     * change commentList or fields and then post here for the view update.
     */
    Handler.Callback commentHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 400 ms after hideCommentList starts its slide-out, so the panel is hidden
                // only once the animation has ended.
                case 0:
                    commentView.setVisibility(View.INVISIBLE);
                    break;
                // Sent when a later page (commentPage not 0) returns no rows. The toast always
                // shows, but only an entirely empty list drops the footer, sets adCount to 1 and
                // shows the shared comment ad alone.
                case MSG_EMPTY_COMMENTS:
                    ToastUtil.show(PreviewActivity3.this, getResources().getString(R.string.no_more_comment));
                    Log.d("devtag", "NO_COMMENT");
                    Log.d("devtag", "commentList.size()" + commentList.size());
                    Log.d("devtag", "FIRST_AD_POSITION=" + firstAdPosition);
                    if (commentList.size() == 0) {
                        adCount = 1;
                        if (footerMore != null) {
                            commentListView.removeFooterView(footerMore);
                        }
                        if (AdUtil.commentAd != null && AdUtil.commentAd.getData() != null) {
                            commentList.add(AdUtil.commentAd);
                        }
                        commentAdapter.setData(PreviewActivity3.this, commentList);
                        commentAdapter.notifyDataSetChanged();
                    }
                    break;
                // Fetches page commentPage, 10 rows per page, on a new thread;
                // LingGanData.loginUser has to be set because its user id is sent.
                // handleCommentList parses the reply on that same thread and posts the result
                // back.
                case MSG_LOAD_COMMENTS:
                    Log.d("devtag", "FLAG_UPDATE_DATA");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jk = ApiClient.getInstance().getCommentList(currentVideo.getId(), commentPage,
                                    10, 1, LingGanData.loginUser.getUserId());
                            Log.d("devtag", "info===" + currentVideo.getId());
                            Log.d("devtag", "加载完评论加载第一个广告");
                            Log.d("devtag", "加载评论广告2222");
                            AdUtil.setAdSlot(PreviewActivity3.this, "pinglun");
                            handleCommentList(jk);
                        }
                    }).start();
                    break;
                // Ends paging with a toast, removes the footer and refreshes the list.
                case MSG_NO_MORE_COMMENTS:
                    Toast.makeText(PreviewActivity3.this, getResources().getString(R.string.no_more_comment),
                            Toast.LENGTH_SHORT).show();
                    if (footerMore != null) {
                        commentListView.removeFooterView(footerMore);
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                // commentPage starts at 0 and onScrollStateChanged increments it before each
                // further load, so the page == 1 branch runs for the second page fetched and loads
                // adCount native ads; page 0 and pages from 2 on place ads already loaded through
                // MSG_SHOW_AD. Fewer than 4 rows also drop the load-more footer.
                case MSG_COMMENTS_LOADED:
                    if (commentList.size() < 4 && footerMore != null) {
                        commentListView.removeFooterView(footerMore);
                    }
                    // MSG_COMMENT_LIKED and loadSubComments resend this code only to refresh,
                    // which also reloads ads while commentPage is 1.
                    if (commentPage == 1) {
                        commentAdapter.setData(PreviewActivity3.this, commentList);
                        commentAdapter.notifyDataSetChanged();
                        loadAdForComments(adCount);
                    } else {
                        commentAdapter.setData(PreviewActivity3.this, commentList);
                        commentAdapter.notifyDataSetChanged();
                        mainHandler.sendEmptyMessage(MSG_SHOW_AD);
                    }
                    break;
                // Builds the new row from the text still in commentEditText, so the field is
                // cleared only after the row is made. The row has status 0, zero likes and the
                // current time in ms as text, goes to index 0 above any shared ad there, and the
                // list scrolls to the top.
                case MSG_COMMENT_POSTED: {
                    CommentEntity newComment = new CommentEntity();
                    newComment.setCommentId(lastCommentId);
                    newComment.setContent(commentEditText.getText().toString());
                    newComment.setStatus(0);
                    newComment.setLikeCount(0);
                    newComment.setTime("" + System.currentTimeMillis());
                    newComment.setUserId(LingGanData.loginUser.getUserId());
                    newComment.setUserName(LingGanData.loginUser.getNickname());
                    newComment.setUserType(LingGanData.loginUser.getUserType());
                    newComment.setUserTag(LingGanData.loginUser.getUserTag());
                    commentList.add(0, newComment);
                    //界面添加评论成功
                    commentAdapter.setData(PreviewActivity3.this, commentList);
                    commentListView.setSelection(0);
                    commentListView.smoothScrollToPosition(0);
                    commentAdapter.notifyDataSetChanged();
                    commentEditText.setText("");
                    //关闭编辑界面
                    hideCommentInput();
                    break;
                }
                case MSG_CLEAR_INPUT:
                    commentEditText.setText("");
                    break;
                // Builds the reply locally from the reply fields and the edit text, then inserts
                // it at the end of its root comment's reply group.
                case MSG_SUB_COMMENT_POSTED: {
                    CommentSmallEntity commentSmallEntity = new CommentSmallEntity();
                    commentSmallEntity.setCommentId(lastCommentId);
                    commentSmallEntity.setContent(commentEditText.getText().toString());
                    commentSmallEntity.setLikeCount(0);
                    commentSmallEntity.setTime("" + System.currentTimeMillis());
                    commentSmallEntity.setUserId(LingGanData.loginUser.getUserId());
                    commentSmallEntity.setUserName(LingGanData.loginUser.getNickname()); // 评论人姓名
                    Log.d("devtag", "LingGanData.loginUser.getUserName()=" + LingGanData.loginUser.getNickname());
                    commentSmallEntity.setUserType(LingGanData.loginUser.getUserType());
                    commentSmallEntity.setUserTag(LingGanData.loginUser.getUserTag());
                    commentSmallEntity.setReplyUserId(userName);
                    commentSmallEntity.setReplyUserName(otherName);
                    Log.d("devtag", "othername=" + otherName);
                    commentSmallEntity.setReplyUserType(userType);
                    commentSmallEntity.setReplyUserTag(userTag);
                    commentSmallEntity.setCommentIdRoot(userRegion);
                    commentSmallEntity.setUserIdRoot(userGender);
                    commentSmallEntity.setUserNameRoot(userIcon);
                    commentSmallEntity.setCode(userCode);
                    // 找到根评论后的下一条主评论的位置；根评论是最后一条主评论时 isFindRoot 保持为 true
                    int pos = 0;
                    // Example: for rows [A, a1, B, b1, C] with root B, B sets isFindRoot at index
                    // 2, C ends the search at pos 4, and the reply goes to index 4 after b1. If B
                    // is the last main row, pos runs to the end, is reset to 0 and isFindRoot
                    // stays true, so the reply is appended. With no matching root, pos ends at 0
                    // with isFindRoot false and nothing is inserted.
                    boolean isFindRoot = false;
                    while (true) {
                        if (pos >= commentList.size()) {
                            pos = 0;
                            break;
                        }
                        if (commentList.get(pos) instanceof CommentEntity) {
                            if (isFindRoot) {
                                isFindRoot = false;
                                break;
                            }
                            CommentEntity entity1 = (CommentEntity) commentList.get(pos);
                            Log.d("devtag", "entity1.getComment_id()=" + entity1.getCommentId());
                            Log.d("devtag", "commentSmallEntity.getComment_id_root()=" + commentSmallEntity.getCommentIdRoot());
                            if (entity1.getCommentId().equals(commentSmallEntity.getCommentIdRoot())) {
                                isFindRoot = true;
                            }
                        }
                        pos++;
                    }
                    Log.d("devtag", "pos=" + pos);
                    Log.d("devtag", "isFindRoot=" + isFindRoot);
                    // The type and page of the group's last reply mark a load-more row (type 1
                    // means more replies exist); they move to the new reply so the marker stays on
                    // the last row of the group.
                    if (isFindRoot) {
                        if (commentList.get(commentList.size() - 1) instanceof CommentSmallEntity) {
                            CommentSmallEntity commentSmallEntity2 = (CommentSmallEntity) commentList.get(commentList.size() - 1);
                            int page = commentSmallEntity2.getPage();
                            int type = commentSmallEntity2.getType();
                            Log.d("devtag", "type=" + type);
                            if (type != 0) {
                                commentSmallEntity2.setType(0);
                                int last = commentList.size() - 1;
                                commentList.remove(last);
                                commentList.add(last, commentSmallEntity2);
                                commentSmallEntity.setType(type);
                                commentSmallEntity.setPage(page);
                            }
                        }
                        commentList.add(commentList.size(), commentSmallEntity);
                    } else if (pos > 0) {
                        if (commentList.get(pos - 1) instanceof CommentSmallEntity) {
                            CommentSmallEntity commentSmallEntity2 = (CommentSmallEntity) commentList.get(pos - 1);
                            int page = commentSmallEntity2.getPage();
                            int type = commentSmallEntity2.getType();
                            if (type != 0) {
                                commentSmallEntity2.setType(0);
                                commentList.remove(pos - 1);
                                commentList.add(pos - 1, commentSmallEntity2);
                                commentSmallEntity.setType(type);
                                commentSmallEntity.setPage(page);
                            }
                        }
                        commentList.add(pos, commentSmallEntity);
                    }
                    //界面添加二级评论成功
                    commentAdapter.setData(PreviewActivity3.this, commentList);
                    commentAdapter.notifyDataSetChanged();
                    commentEditText.setText("");
                    //关闭编辑界面
                    hideCommentInput();
                    break;
                }
                case MSG_COMMENT_FAILED:
                    break;
                // Updates whatever row sits at commentPosition now. A like sets liked to 1 and
                // adds one to the count (4 becomes 5); a cancel sets 0 and subtracts one.
                // MSG_COMMENTS_LOADED is then resent to refresh the adapter.
                case MSG_COMMENT_LIKED: {
                    Object row = commentList.get(commentPosition);
                    if ("zan".equals(likeAction)) {
                        if (row instanceof CommentSmallEntity) {
                            CommentSmallEntity entity2 = (CommentSmallEntity) row;
                            entity2.setLiked(1);
                            entity2.setLikeCount(entity2.getLikeCount() + 1);
                            commentList.remove(commentPosition);
                            commentList.add(commentPosition, entity2);
                        }
                        if (row instanceof CommentEntity) {
                            CommentEntity entity2 = (CommentEntity) row;
                            entity2.setLiked(1);
                            entity2.setLikeCount(entity2.getLikeCount() + 1);
                            commentList.remove(commentPosition);
                            commentList.add(commentPosition, entity2);
                        }
                    } else {
                        if (row instanceof CommentSmallEntity) {
                            CommentSmallEntity entity2 = (CommentSmallEntity) row;
                            entity2.setLiked(0);
                            entity2.setLikeCount(entity2.getLikeCount() - 1);
                            commentList.remove(commentPosition);
                            commentList.add(commentPosition, entity2);
                        }
                        if (row instanceof CommentEntity) {
                            CommentEntity entity2 = (CommentEntity) row;
                            entity2.setLiked(0);
                            entity2.setLikeCount(entity2.getLikeCount() - 1);
                            commentList.remove(commentPosition);
                            commentList.add(commentPosition, entity2);
                        }
                    }
                    commentHandler.sendEmptyMessage(MSG_COMMENTS_LOADED);
                    break;
                }
                // Deletion keeps the row and replaces its content with the lg_delete_comment_text
                // string; the first row of either kind whose id equals commentIdToDelete is
                // changed, and the loop stops there.
                case MSG_COMMENT_DELETED:
                    for (int i = 0; i < commentList.size(); i++) {
                        Object row = commentList.get(i);
                        if (row instanceof CommentEntity) {
                            CommentEntity entityMain = (CommentEntity) row;
                            if (commentIdToDelete.equals(entityMain.getCommentId())) {
                                entityMain.setContent(getResources().getString(R.string.lg_delete_comment_text));
                                commentList.remove(i);
                                commentList.add(i, entityMain);
                                break;
                            }
                        }
                        if (row instanceof CommentSmallEntity) {
                            CommentSmallEntity entitySub = (CommentSmallEntity) row;
                            if (commentIdToDelete.equals(entitySub.getCommentId())) {
                                entitySub.setContent(getResources().getString(R.string.lg_delete_comment_text));
                                commentList.remove(i);
                                commentList.add(i, entitySub);
                                break;
                            }
                        }
                    }
                    commentAdapter.setData(PreviewActivity3.this, commentList);
                    commentAdapter.notifyDataSetChanged();
                    break;
                // Sent by toggleLike after the server confirms, and decides the direction from
                // LingGanData.isLiked at handling time, so the like cache changes only here. Liked
                // means an unlike: the count drops by 1 but not below 0, the id leaves
                // likedVideoIds, removeLike runs on a thread, and 8887 restores the plain icon 250
                // ms later.
                case MSG_ZAN_CHANGED:
                    Log.d("devtag", "ZAN_RES_CHANGE");

                    if (LingGanData.isLiked(currentVideo)) {
                        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f);
                        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(likeImage, scaleX, scaleY);
                        animator.setDuration(250);
                        animator.start();
                        commentHandler.sendEmptyMessageDelayed(8887, 250);
                        int zan = Integer.parseInt(zanCountText.getText().toString()) - 1;
                        if (zan < 0) {
                            zan = 0;
                        }
                        zanCountText.setText("" + zan);

                        for (int i = 0; i < LingGanData.likedVideoIds.size(); i++) {
                            if (LingGanData.likedVideoIds.get(i).intValue() == currentVideo.getId()) {
                                LingGanData.likedVideoIds.remove(i);
                            }
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LingGanData.removeLike(currentVideo);
                            }
                        }).start();
                    } else {
                        // A new like: the pop animation and the +1 only show when clickLikeId
                        // names this video, while likedVideoIds and addLike are updated either
                        // way; 8888 swaps in the liked icon 250 ms later.
                        Log.d("devtag", "clickLikeinfo=" + clickLikeId);
                        Log.d("devtag", "playinfo.getId()=" + currentVideo.getId());
                        if (clickLikeId == currentVideo.getId()) {
                            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f);
                            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f);
                            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(likeImage, scaleX, scaleY);
                            animator.setDuration(250);
                            animator.start();
                            commentHandler.sendEmptyMessageDelayed(8888, 250);
                            zanCountText.setText("" + (Integer.parseInt(zanCountText.getText().toString()) + 1));
                        }
                        LingGanData.likedVideoIds.add(currentVideo.getId());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LingGanData.addLike(currentVideo);
                            }
                        }).start();
                    }
                    break;
                // Second half of the like pop: the liked icon and a scale back from 1.3 to 1.0,
                // again only for the clicked video.
                case 8888:
                    if (clickLikeId == currentVideo.getId()) {
                        likeImage.setImageResource(R.drawable.v4_icon_good_1_c);
                        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
                        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(likeImage, scaleX, scaleY);
                        animator.setDuration(250);
                        animator.start();
                    }
                    break;
                // Second half of the unlike pop: the plain icon and a scale back from 1.3 to 1.0.
                case 8887: {
                    likeImage.setImageResource(R.drawable.btn_preview_zan);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(likeImage, scaleX, scaleY);
                    animator.setDuration(250);
                    animator.start();
                    break;
                }
                // Posted by handleCommentList from its worker, so the view change runs on the main
                // thread.
                case MSG_COMMENTS_HIDDEN:
                    hideCommentsView();
                    break;
                case MSG_COMMENTS_SHOWN:
                    showCommentsView();
                    break;
                default:
                    break;
            }
            return false;
        }

    };

    /**
     * Declared after commentHandlerCallback for the same reason as mainHandler: initializers run
     * in order.
     */
    public Handler commentHandler = new Handler(commentHandlerCallback);
    /**
     * Zero-based page of the top-level list; clearComments resets it and onScrollStateChanged
     * increases it.
     */
    private int commentPage = 0;
    /**
     * Holds CommentEntity rows, each optionally followed by its CommentSmallEntity replies, plus
     * AdUtil.commentAd at index 0 when present, hence the Object type. Workers change it, and the
     * adapter receives it through setData.
     */
    public List<Object> commentList = new LinkedList<Object>();
    /**
     * Set before a send thread starts and cleared when it ends, so a second send in the meantime
     * only shows a toast.
     */
    private boolean sending = false;
    /**
     * False after a comment list reply with r == -1; it blocks both opening input and sending
     * until a later load returns normally.
     */
    boolean commentsEnabled = true;

    /**
     * 评论询广告
     */
    private HashMap<Object, Integer> adPositionMap = new HashMap<Object, Integer>();
    /**
     * Loaded native ads in arrival order; adPositionMap records the row each placed ad received.
     */
    private List<NativeAdItem> adViewList = new LinkedList<NativeAdItem>();
    // 广告总数
    public int adCount = 0;
    // 广告显示的第position条评论
    public int firstAdPosition = -1;
    // 每间隔的条数广告显示
    public int itemsPerAd = 0;
    /**
     * Number of ads from adViewList already placed, the index where addAdView resumes;
     * clearComments resets it and adIndex. adCount, firstAdPosition and itemsPerAd come from the
     * asynchronous loadAdConfig and stay 0, -1 and 0 until it answers.
     */
    public int adShownCount = 0;
    public int adIndex = 0;

    /**
     * Set by toggleLike's worker while a like request runs; toggleLike returns early while it is
     * true.
     */
    boolean zanInProgress = false;
    public boolean initialized = true;
    /**
     * Builds the per-day suffix of the ad_today_number preference key as yyyyMMdd digits.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Reads the three extras first, starts the ad config request early so it can arrive before
     * comments load, then builds the login, setting and comment views. The videoRecycler and
     * currentIndex used here are set by initViews and initData, so this code relies on those
     * having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainFlow = getIntent().getBooleanExtra("ismainflow", false);
        messageType = getIntent().getIntExtra("message", 0);
        fromDiyUpload = getIntent().getBooleanExtra("from_diy_upload", false);
        LingGanData.setCloseListener(this);

        loadAdConfig();

        NetworkChecker mNetworkChecker = new NetworkChecker();
        boolean mNetWorkResult = mNetworkChecker.isConnected(PreviewActivity3.this);
        if (!mNetWorkResult) {
            Toast.makeText(PreviewActivity3.this,
                    PreviewActivity3.this.getResources().getString(R.string.toast_no_net), Toast.LENGTH_SHORT).show();
        }
        initLoginView();
        initSettingWindow();
        initCommentView();
        diyController = new DiyViewController(this);
        videoRecycler.scrollToPosition(currentIndex);

        // A message extra of 1 opens straight into the comment panel; the first page is requested
        // only if nothing is loaded yet.
        if (messageType == 1) {
            showCommentList();
            if (commentList.size() == 0) {
                commentHandler.sendEmptyMessage(MSG_LOAD_COMMENTS);
            }
        }
        initAdMoreView();

    }

    /**
     * The follow icon tracks whether the author is in LingGanData.followList. With [X, Y] and
     * author Y, it is made visible at X, then hidden at Y, and the loop stops. An empty list
     * leaves it as it was, and a missing author id hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (followIcon != null) {
            if (LingGanData.followList != null && currentVideo.getVideoAuthor() != null
                    && currentVideo.getVideoAuthor().length() > 0) {
                Log.d("devtag", "size==" + LingGanData.followList.size());
                for (UserInfo user : LingGanData.followList) {
                    Log.d("devtag", "playinfo.getVideoAuthor())==" + currentVideo.getVideoAuthor());
                    Log.d("devtag", "if==" + (user.getUserId().equals(currentVideo.getVideoAuthor())));
                    if (user.getUserId().equals(currentVideo.getVideoAuthor())) {
                        followIcon.setVisibility(View.INVISIBLE);
                        Log.d("devtag", "3333");
                        break;
                    } else {
                        followIcon.setVisibility(View.VISIBLE);
                        Log.d("devtag", "2222");
                    }
                }
            } else {
                Log.d("devtag", "111");
                followIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Ads restart from 0 and other videos resume at savedPosition; playback is not restarted
        // while the ad detail view is showing.
        if (previewVideo != null) {
            hidePauseIcon();
            if (currentVideo.getLabel().indexOf("激励广告") > -1) {
                previewVideo.seekTo(0);
            } else {
                previewVideo.seekTo(savedPosition);
            }

            if (adMoreView == null || adMoreView.getVisibility() != View.VISIBLE) {
                previewVideo.start();
            }
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // skipRingOnResume is a one-shot flag that suppresses one friend-ringtone apply and is
        // then cleared. Otherwise, in friend mode, numbers picked in AppFriendRingForSet are
        // applied here on return.
        if (LingGanData.skipRingOnResume) {
            LingGanData.skipRingOnResume = false;
        } else {
            if (!useDefaultRingtone) {
                applyFriendRingtones();
            }
        }
        if (diyController != null) {
            diyController.refresh();
        }
    }

    /**
     * Pauses first and then stores the position, which onResume seeks back to.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (previewVideo != null) {
            Log.d("devtag", "onPause==" + previewVideo.isPlaying());
            previewVideo.pause();
            savedPosition = previewVideo.getCurrentPosition();
        }
    }

    /**
     * Tears down the player and its listeners, pauses any ringtone download, and clears both
     * handler queues so delayed countdowns, polls and the 400 ms panel hide never run after
     * destroy. adContainer is only cleared when a player was bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("devtag", "onDestroy");
        if (previewVideo != null) {
            previewVideo.suspend();
            previewVideo.stopPlayback();
            previewVideo.setOnPreparedListener(null);
            previewVideo.setOnErrorListener(null);
            previewVideo.setOnCompletionListener(null);
            previewVideo = null;
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
        }
        if (downloader != null) {
            downloader.pause();
        }
        mainHandler.removeCallbacksAndMessages(null);
        commentHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds the activity-level views and builds the pager, share action and permission helper;
     * per-row views are bound later by playVideo.
     */
    @Override
    public void initViews() {
        noMoveView = findViewById(R.id.noMoveView);
        noMoveTv = (TextView) findViewById(R.id.noMoveTv);
        noMoveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //不关闭面板
            }
        });
        heartImage = (ImageView) findViewById(R.id.like);
        setNumberText = (TextView) findViewById(R.id.set_number);
        videoRecycler = (RecyclerView) findViewById(R.id.recycler);
        playProgress = (ProgressBar) findViewById(R.id.player_progress);
        pauseIcon = findViewById(R.id.preview_pause);
        setView = findViewById(R.id.setview);
        setProgressBar = (RoundProgressBar2) findViewById(R.id.set_progress);
        setExitBg = findViewById(R.id.set_on_exit_bg);
        layoutManager = new MyLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        videoAdapter = new PreviewVideoAdapter(this);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setAdapter(videoAdapter);
        appInitializer = new AppInitializer();
        shareAction = appInitializer.createShareAction(this);
        shareHelper = new PermissionChecker(this);
        followView = new FollowView(this, currentVideo);
        setCallClickView = findViewById(R.id.set_call_click_view);
        phoneView = (RelativeLayout) findViewById(R.id.phoneview);
    }

    /**
     * Wires the exit confirmation and the pager callbacks, then takes the play list, its authors
     * and the start index from LingGanData.
     */
    @Override
    public void initData() {
        setView.setOnClickListener(this);
        setCallClickView.setOnClickListener(this);
        setExitBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.setting_on_exit_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExitBg.setVisibility(View.GONE);
            }
        });
        // stopDownload clears downloading first, so exitPreview finishes instead of showing this
        // confirmation again.
        findViewById(R.id.setting_on_exit_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExitBg.setVisibility(View.GONE);
                stopDownload();
                exitPreview();
            }
        });

        layoutManager.setListener(new OnViewPagerListener() {
            // Releases child 0 when paging forward and child 1 when paging back.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                releaseVideo(isNext ? 0 : 1);
            }

            @Override
            public void onInitComplete() {
            }

            // currentIndex and currentVideo are updated before playVideo(0), which reads
            // currentVideo; reaching the last page asks for more videos only in main-flow mode.
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (isBottom) {
                    if (mainFlow) {
                        LingGanData.loadMoreVideos();
                    } else {
                        Log.d("devtag", "gengduo3");
                        ToastUtil.show(PreviewActivity3.this,
                                getResources().getString(R.string.toast_no_more_data));
                    }
                }
                currentIndex = position;
                currentVideo = videoList.get(currentIndex);
                playVideo(0);
            }

        });

        // The assignment shares the list object, so videos appended to LingGanData.playVideoList
        // are visible here without copying.
        videoList = LingGanData.playVideoList;
        Log.d("devtag", " LingGanData.playVideoPos-------" + LingGanData.playVideoPos);

        // Builds videoAuthors in videoList order by user id, with null for no match so both lists
        // share indices: videos by u1 and u9 with only u1 known give [u1's info, null].
        if (LingGanData.videoAuthorList != null) {
            for (VideoInfo each : videoList) {
                String authorId = each.getVideoAuthor();
                boolean exists = false;
                for (UserInfo authorFromNetwork : LingGanData.videoAuthorList) {
                    if (authorFromNetwork.getUserId().equals(authorId)) {
                        videoAuthors.add(authorFromNetwork);
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    videoAuthors.add(null);
                }
            }
        }
        // playVideoPos has to be a valid index, since LinkedList.get throws
        // IndexOutOfBoundsException otherwise.
        currentIndex = LingGanData.playVideoPos;
        currentVideo = videoList.get(currentIndex);
        LingGanData.setDataListener(this);
    }

    /**
     * Download listener used by downloadAndSetRingtone and applyFriendRingtones. The mode chosen in
     * the setting window decides between this phone's ringtone and the selected friends' numbers.
     */
    private final DownloadTask.DownloadListener ringDownloadListener = new DownloadTask.DownloadListener() {
        // Stores the byte count for the 500 ms percent poll rather than posting per chunk.
        @Override
        public void onProgress(long current) {
            downloadProgress = current;
        }

        // Starts progressPoller; the worker has already set downloading, so the first run posts an
        // update.
        @Override
        public void onDownloadStart() {
            downloading = true;
            mainHandler.postDelayed(progressPoller, 500);
        }

        // Clearing downloading stops progressPoller on its next run.
        @Override
        public void onFailed() {
            downloading = false;
            mainHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
        }

        // Friend mode sets every selected number and then empties RingSettingData.selectedNumbers,
        // so a later onResume in friend mode finds nothing to apply. The poller posted after
        // downloading is cleared ends on its first run.
        @Override
        public void onComplete() {
            Log.d("devtag", "playinfo" + currentVideo);
            if (useDefaultRingtone) {
                LingGanData.setRingtone(PreviewActivity3.this, currentVideo, useVideoRingtone);
            } else {
                for (String key : RingSettingData.selectedNumbers) {
                    LingGanData.setFriendRingtone(PreviewActivity3.this, key, currentVideo, useVideoRingtone);
                }
                RingSettingData.selectedNumbers.clear();
            }
            downloading = false;
            mainHandler.postDelayed(progressPoller, 500);
            mainHandler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
        }
    };

    /**
     * Taps on the percent overlay during a download only show a setting-in-progress toast; other
     * registered views do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_call_click_view && downloading) {
            Toast.makeText(PreviewActivity3.this,
                    getResources().getString(R.string.comment_seting), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards results to UMShareAPI so the share library's callbacks complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes an open share panel when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        shareAction.close();
    }

    /**
     * Stops the outgoing row's player, clears its comments and ad placement, and fades its
     * thumbnail back to full alpha. index is a child position of the recycler, not an adapter
     * position, and nothing happens when that child is absent.
     */
    private void releaseVideo(int index) {
        Log.d("devtag", "releaseVideo");
        View itemView = videoRecycler.getChildAt(index);
        if (itemView == null) {
            return;
        }
        // A pending MSG_HALF_PLAYED and the comment state belong to the outgoing video, so both
        // are dropped here.
        mainHandler.removeMessages(MSG_HALF_PLAYED);
        clearComments();
        Log.d("devtag", "itemView" + itemView);
        VideoView videoView = (VideoView) itemView.findViewById(R.id.preview_video);
        RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.preview_ad_container);
        ImageView img = (ImageView) itemView.findViewById(R.id.img_thumb);

        long releaseStartTime = System.currentTimeMillis();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // The thumbnail covers the row again until onInfo of the next player hides it.
        img.animate().alpha(1).start();
        Log.d("devtag", "释放时间" + (System.currentTimeMillis() - releaseStartTime));
    }

    /**
     * Binds the row at child index into the shared fields, starts playback, installs the player
     * listeners, shows the controls and reports the play. Callers update currentVideo first,
     * because the listeners, reports and FollowView read it.
     */
    public void playVideo(int index) {
        mainHandler.removeMessages(MSG_ONE_CLICK);
        videoStarted = true;
        playStartTime = System.currentTimeMillis();
        Log.d("devtag", "滑到下一个view的时间=" + playStartTime);
        Log.d("devtag", "playVideo==" + currentVideo.getTitle());
        View itemView = videoRecycler.getChildAt(index);
        if (itemView == null) {
            Log.d("devtag", "itemView null");
            return;
        } else {
            Log.d("devtag", "itemView=" + itemView);
        }
        previewVideo = (VideoView) itemView.findViewById(R.id.preview_video);
        if (previewVideo == null) {
            Log.d("devtag", "itemView null");
            return;
        }
        adView = itemView.findViewById(R.id.adview);
        followIcon = itemView.findViewById(R.id.follow);
        followAnim = itemView.findViewById(R.id.followanmi);
        likeImage = (ImageView) itemView.findViewById(R.id.comment_videogood);
        zanCountText = (TextView) itemView.findViewById(R.id.zan_tv);
        setButton = (Button) itemView.findViewById(R.id.preview_set_buttom);
        adContainer = (RelativeLayout) itemView.findViewById(R.id.preview_ad_container);
        final ImageView thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        followView = new FollowView(PreviewActivity3.this, currentVideo);
        previewVideo.start();
        LingGanData.logAction("perview");
        previewVideo.setOnInfoListener(new OnInfoListener() {
            // Any info event hides the thumbnail and fits the view to the video's size; returning
            // false keeps the default handling.
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                thumb.setVisibility(View.GONE);
                AppUtil.fitVideoSize(mp.getVideoWidth(), mp.getVideoHeight(), previewVideo);
                if (currentVideo.getLabel().indexOf("激励广告") > -1 && videoStarted) {
                    Log.d("devtag", "bofang开始广告曝光");
                }
                lastPlayedId = currentVideo.getId();
                return false;
            }
        });

        previewVideo.setOnCompletionListener(new OnCompletionListener() {
            // Non-ad videos loop by restarting the MediaPlayer; ads stop, and replayPending makes
            // the next tap start them from 0.
            @Override
            public void onCompletion(MediaPlayer mp) {
                replayPending = true;
                if (currentVideo.getLabel().indexOf("激励广告") <= -1) {
                    mp.start();
                }
            }
        });

        previewVideo.setOnErrorListener(new OnErrorListener() {
            // Returning true marks the error as handled, so the platform shows no dialog and does
            // not call onCompletion.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showLong(PreviewActivity3.this,
                        getResources().getString(R.string.play_error_tips));
                return true;
            }
        });

        previewVideo.setOnPreparedListener(new OnPreparedListener() {
            // For non-ad videos, a downloaded file fills the secondary bar to 100 at once;
            // otherwise the buffering percent drives it. The load time since the page switch, for
            // example 850 ms, is then reported.
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("devtag", "onPrepared");
                if (currentVideo.getLabel().indexOf("激励广告") <= -1) {// 开始加载视频
                    if (LingGanData.isDownloaded(currentVideo)) {
                        playProgress.setSecondaryProgress(100);
                        mainHandler.post(progressUpdater);
                    } else {
                        mainHandler.post(progressUpdater);
                        mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
                            private int bufferedPercent;

                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                if (previewVideo != null) {
                                    playProgress.setSecondaryProgress(percent);
                                }
                            }
                        });
                    }
                    long interval = System.currentTimeMillis() - playStartTime;
                    UsageReporter.reportLoadTime(currentVideo.getId(),
                            currentVideo.getVideoKey(), "" + interval);
                    LingGanData.logClick("preview");// 添加记录点击日志
                }
            }
        });

        previewClose = itemView.findViewById(R.id.preview_close);
        bottomView = itemView.findViewById(R.id.bottom_view);
        buttonView = itemView.findViewById(R.id.buttonview);
        showPreviewControls();
        sendPlayStat();
        if (currentVideo.getLabel().indexOf("激励广告") > -1) {
            Log.d("devtag", "展现广告曝光");
            // Ad exposure is reported only when rewardAdMap holds info for this video id.
            if (LingGanData.rewardAdMap.get(currentVideo.getId()) != null) {
                Log.d("devtag", "oldid=" + lastPlayedId);
                Log.d("devtag", "playinfo.getId()=" + currentVideo.getId());
                RewardAdInfo adInfo = LingGanData.rewardAdMap.get(currentVideo.getId());
                AdUtil.reportAdShow(PreviewActivity3.this, adInfo.getReportUrl(), 0, 0, adInfo.getAdId(),
                        adInfo.getAdSlot());
            }
        }
    }

    /**
     * Reads currentVideo when the thread runs and sends one play report per playVideo call; the
     * reply is not read.
     */
    public void sendPlayStat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient mApiClient = ApiClient.getInstance();
                mApiClient.reportPlay(currentVideo.getId(), "1", LingGanData.deviceId,
                        LingGanData.appChannel, LingGanData.appVersion);
            }
        }).start();
    }

    /**
     * Resets paging to page 0 and the ad placement for the next video, hides the pause icon and
     * shows the comment list views again; commentsEnabled keeps its value until the next list
     * reply.
     */
    public void clearComments() {
        commentPage = 0;
        commentList.clear();
        adViewList.clear();
        adPositionMap.clear();
        adShownCount = 0;
        adIndex = 0;
        commentList.clear();
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
        if (pauseIcon.getVisibility() == View.VISIBLE) {
            hidePauseIcon();
        }
        showCommentsView();
    }

    public void showPauseIcon() {
        pauseIcon.setVisibility(View.VISIBLE);
    }

    public void hidePauseIcon() {
        pauseIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Throttled to one request per 3 s. The share URL is fetched off the main thread, only r == 1
     * opens the panel, and a null reply or parse error shows nothing.
     */
    public void shareVideo() {

        if (!isRequestAllowed()) {
            return;
        }
        NetworkChecker mNetworkChecker = new NetworkChecker();
        boolean mNetWorkResult = mNetworkChecker.isConnected(PreviewActivity3.this);
        if (mNetWorkResult) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiClient mApiClient = ApiClient.getInstance();
                    JSONObject jk = mApiClient.getShareUrl(LingGanData.deviceId,
                            currentVideo.getId(), null);
                    if (jk == null) {
                        return;
                    }
                    try {
                        int result = jk.getInt("r");
                        if (result == 1) {
                            shareUrl = jk.getString("d");
                            mainHandler.sendEmptyMessage(msgShare);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        } else {
            Toast.makeText(PreviewActivity3.this, PreviewActivity3.this.getResources()
                    .getString(R.string.toast_no_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts a request only when more than 3000 ms have passed since the last accepted one: after
     * one at 10_000, a call at 12_000 is refused without moving lastClickTime, and one at 13_001
     * is accepted. Exactly 3000 ms is refused.
     */
    public boolean isRequestAllowed() {
        if (System.currentTimeMillis() - lastClickTime > 3000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * isOpen is true from the setting window's set row and false for a direct set. Permissions not
     * granted are requested and end the call, and no logged-in user ends it silently. DIY uploads
     * skip the server; otherwise d == 1 allows setting and d == 0 shows the follow view.
     * setRingChanged(true) is called once setting is allowed, before the ringtone is actually
     * applied.
     */
    public void checkAndSetRingtone(final boolean isOpen) {
        if (isOpen) {
            if (!shareHelper.hasPermissions()) {
                shareHelper.requestPermissions();
                return;
            }
        }
        if (LingGanData.loginUser == null) {
            return;
        } else {
            if (!LingGanData.loginUser.isLoggedIn()) {
                return;
            }
        }
        if (fromDiyUpload) {
            if (isOpen) {
                mainHandler.sendEmptyMessage(msgSetRingtone);
            } else {
                mainHandler.sendEmptyMessage(msgSetRingtoneSelect);
            }
            LingGanData.setRingChanged(true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 验证
                ApiClient mApiClient = ApiClient.getInstance();
                JSONObject jk = mApiClient.checkSetPermission(LingGanData.loginUser.getUserId(),
                        currentVideo.getId());
                try {
                    // A null reply or r other than 1 shows the server error; JSON errors are only
                    // logged.
                    if (jk == null || jk.getInt("r") != 1) {
                        mainHandler.sendEmptyMessage(
                                MSG_SERVER_ERROR);
                        return;
                    }
                    int result = jk.getInt("d");
                    if (result == 0) {
                        mainHandler.sendEmptyMessage(
                                msgShowFollow);
                    } else if (result == 1) {
                        if (isOpen) {
                            mainHandler.sendEmptyMessage(
                                    msgSetRingtone);
                        } else {
                            mainHandler.sendEmptyMessage(
                                    msgSetRingtoneSelect);
                        }
                        LingGanData.setRingChanged(true);
                    } else {
                        mainHandler.sendEmptyMessage(
                                MSG_SERVER_ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }).start();
    }

    public VideoInfo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * A downloaded file is applied at once and confirmed through MSG_DOWNLOAD_DONE. Otherwise a
     * worker shows 0%, reads the total size and sets downloading before download() so
     * progressPoller keeps running, and ringDownloadListener applies the ringtone on completion.
     */
    public void downloadAndSetRingtone() {
        if (LingGanData.isDownloaded(currentVideo)) {
            LingGanData.setRingtone(PreviewActivity3.this, currentVideo, useVideoRingtone);
            mainHandler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
                    downloader = new DownloadTask(FileUtils.getVideoFilePath(currentVideo),
                            currentVideo.getVideoKey());
                    // downloadMax is read before download() so the first percent poll already has
                    // a total.
                    downloadMax = downloader.getTotalSize();
                    downloader.setListener(ringDownloadListener);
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

    /**
     * Hides the pause icon and shows the finished toast.
     */
    private void setFinishedFlow() {
        if (pauseIcon.getVisibility() == View.VISIBLE) {
            hidePauseIcon();
        }
        showSetFinished();
    }

    public void showSetFinished() {
        ToastUtil.show(PreviewActivity3.this,
                getResources().getString(R.string.lgapp_setfinish));
    }

    protected void showServerError(String msg) {
        Toast.makeText(getApplicationContext(),
                getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used in friend mode on return to this screen: applies the current video to each number in
     * RingSettingData.selectedNumbers, downloading first when needed through ringDownloadListener,
     * which applies and clears the numbers on completion. An empty selection applies nothing.
     */
    private void applyFriendRingtones() {
        if (currentVideo == null) {
            return;
        }
        if (LingGanData.isDownloaded(currentVideo)) {

            for (String key : RingSettingData.selectedNumbers) {
                LingGanData.setFriendRingtone(PreviewActivity3.this, key, currentVideo, useVideoRingtone);
            }
            RingSettingData.selectedNumbers.clear();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
                    String url = FileUtils.getVideoFilePath(currentVideo);
                    downloader = new DownloadTask(url,
                            currentVideo.getVideoKey());
                    downloadMax = downloader.getTotalSize();
                    downloader.setListener(ringDownloadListener);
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

    /**
     * A second path with its own progress view. A downloaded file goes to
     * LingGanData.applyRingtone; otherwise a worker sets settingInProgress, reads downloadMax and
     * zeroes downloadCurrent before posting MSG_SET_START and the first MSG_UPDATE_PROGRESS, so
     * polling starts from 0 with a known total. onComplete posts MSG_SET_FINISHED, which calls
     * this method again to apply the file.
     */
    public void setAsRingtone() {

        if (settingInProgress) {
            ToastUtil.show(PreviewActivity3.this,
                    PreviewActivity3.this.getResources().getString(R.string.common_has_set_tips));
            return;
        }
        if (LingGanData.isDownloaded(currentVideo)) {
            LingGanData.applyRingtone(PreviewActivity3.this, currentVideo);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    settingInProgress = true;
                    downloader = new DownloadTask(FileUtils.getVideoFilePath(currentVideo),
                            currentVideo.getVideoKey());
                    downloadMax = downloader.getTotalSize();
                    downloadCurrent = 0;
                    mainHandler.sendEmptyMessage(MSG_SET_START);
                    mainHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    downloader.setListener(new DownloadTask.DownloadListener() {
                        @Override
                        public void onProgress(long progress) {// 更新进度
                            downloadCurrent = progress;
                        }

                        @Override
                        public void onDownloadStart() {// 开始下载
                        }

                        @Override
                        public void onComplete() {// 下载完成

                            settingInProgress = false;
                            mainHandler.sendEmptyMessage(MSG_SET_FINISHED);
                        }

                        @Override
                        public void onFailed() {// 下载失败

                            settingInProgress = false;
                            mainHandler.sendEmptyMessage(MSG_SET_FAILED);
                        }
                    });
                    try {
                        downloader.download();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    public void hideSettingView() {

        setView.setVisibility(View.INVISIBLE);
    }

    public void showSettingView() {

        setView.setVisibility(View.VISIBLE);
    }

    /**
     * With a download running it only shows the confirmation. Otherwise it pauses, clears
     * mainHandler so no delayed poll or countdown fires, and finishes with the exit animation;
     * savedPosition is reset either way.
     */
    public void exitPreview() {
        savedPosition = -1;
        if (downloading) {
            setExitBg.setVisibility(View.VISIBLE);
        } else {
            if (previewVideo != null && previewVideo.isPlaying()) {
                previewVideo.pause();
            }
            mainHandler.removeCallbacksAndMessages(null);
            finish();
            overridePendingTransition(R.anim.out1, R.anim.out2);
        }
    }

    /**
     * Back closes the follow view first and exits only when it is not showing. The volume keys
     * adjust the music stream with the system volume UI, and returning true consumes them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (followView.showing) {
                followView.layout.setVisibility(View.INVISIBLE);
                followView.showing = false;
            } else {
                exitPreview();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return false;
    }

    /**
     * Shows the row's set button and starts progressPoller, which only posts while downloading is
     * true.
     */
    private void showSetButton() {
        setButton.setVisibility(View.VISIBLE);
        mainHandler.post(progressPoller);
    }

    /**
     * Clears downloading before pausing so progressPoller stops; the paused task stays in
     * downloader.
     */
    public void stopDownload() {
        downloading = false;
        if (downloader != null) {
            downloader.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("devtag", "PreviewActivity2   onRestoreInstanceState");
    }

    private void initLoginView() {
        loginBg = (ImageView) findViewById(R.id.login_bg);
        ImageLoader.getInstance().displayImage("drawable://2131231131",
                loginBg, UILApplication.instance.displayOptions);
        loginView = findViewById(R.id.login_view);
        loginButton = findViewById(R.id.btn_login);
        findViewById(R.id.login_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginView.setVisibility(View.GONE);
            }
        });
        loginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewActivity3.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PreviewActivity3.this.startActivity(intent);
                loginView.setVisibility(View.GONE);
                UsageReporter.reportLoginClick();
            }
        });
    }

    public void showLoginView() {
        loginView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new call preview on each call; showPreviewControls removes it again on the next
     * page.
     */
    public void attachCallView() {
        initCallView();
        if (callView != null) {
            phoneView.addView(callView);
        }

    }

    /**
     * Empties phoneView and shows the close button, plus the bottom and button bars for non-ad
     * videos; for ads those bars keep their current visibility.
     */
    public void showPreviewControls() {
        phoneView.removeAllViews();
        previewClose.setVisibility(View.VISIBLE);
        if (currentVideo.getLabel().indexOf("激励广告") <= -1) {
            bottomView.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the saved call mode and position; an invalid position becomes 0.
     */
    private void initCallView() {
        int call_mode = CallScreenState
                .getCallMode(PreviewActivity3.this);
        Log.v("check-avt", "call_mode:" + call_mode);
        // Any mode outside 1 to 6, and modes 2 and 3 that have no view, fall back to 5.
        if (call_mode <= 0 || call_mode > 6) {
            call_mode = 5;
        }
        if (call_mode == 1) {
            callSelector = new CallModeOneView();
        }
        if (call_mode == 4) {
            callSelector = new CallModeFourView();
        }
        if (call_mode == 5) {
            callSelector = new CallModeFiveView();
        }
        if (call_mode == 6) {
            callSelector = new CallModeSixView();
        }
        // callSelector is a field, so this fallback applies only when no provider was chosen
        // before; otherwise modes 2 and 3 reuse the earlier provider.
        if (callSelector == null) {
            callSelector = new CallModeFiveView();
        }
        int position = CallScreenState
                .getCallPosition(PreviewActivity3.this);
        if (!AppUtil.isValidCallPosition(position)) {
            position = 0;
        }
        callView = callSelector.createView(PreviewActivity3.this, position);
    }

    /**
     * CloseListener callback from LingGanData; it finishes the activity at once.
     */
    @Override
    public void closePreview() {
        finish();
    }

    /**
     * Binds the setting window. Tapping the dim background closes it, the card itself swallows
     * taps, the video option is refused for videoType 2, and the set row runs
     * checkAndSetRingtone(true).
     */
    private void initSettingWindow() {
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

        settingBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingWindow();
            }
        });

        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //不关闭面板
            }
        });
        selectDefaultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDefaultRingtone();
            }
        });

        selectFriendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFriendRingtone();
            }
        });
        selectVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVideo.getVideoType() == 2) {
                    ToastUtil.show(PreviewActivity3.this, "该视频不支持此功能");
                    return;
                }
                selectVideoRingtone();
            }
        });
        selectSysView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSysRingtone();
            }
        });
        selectSetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSetRingtone(true);
            }
        });
    }

    /**
     * Resets the choices each time the window opens: system sound for videoType 2, video sound
     * otherwise, and always this phone rather than friends.
     */
    public void showSettingWindow() {
        settingBg.setVisibility(View.VISIBLE);
        if (currentVideo.getVideoType() == 2) {
            selectSysRingtone();
        } else {
            selectVideoRingtone();
        }
        selectDefaultRingtone();
    }

    private void hideSettingWindow() {
        settingBg.setVisibility(View.GONE);
    }

    /**
     * Each of the four selectors marks one option of its pair with the selected image and the
     * progrss_bar_first colour, marks the other with the unselected image and the background
     * colour, and sets the matching flag.
     */
    private void selectDefaultRingtone() {
        ImageLoader.getInstance().displayImage("drawable://2131230859", selectDefaultImg,
                UILApplication.instance.displayOptions);
        selectDefaultTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));

        ImageLoader.getInstance().displayImage("drawable://2131230858", selectFriendImg,
                UILApplication.instance.displayOptions);
        selectFriendTv.setTextColor(getResources().getColor(R.color.view_background_color));

        useDefaultRingtone = true;
    }

    /**
     * In friend mode msgSetRingtone opens the friend picker instead of downloading.
     */
    private void selectFriendRingtone() {

        ImageLoader.getInstance().displayImage("drawable://2131230858", selectDefaultImg,
                UILApplication.instance.displayOptions);
        selectDefaultTv.setTextColor(getResources().getColor(R.color.view_background_color));

        ImageLoader.getInstance().displayImage("drawable://2131230859", selectFriendImg,
                UILApplication.instance.displayOptions);
        selectFriendTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));
        useDefaultRingtone = false;
    }

    /**
     * Makes true the useVideoRingtone argument passed to the LingGanData setters.
     */
    private void selectVideoRingtone() {
        ImageLoader.getInstance().displayImage("drawable://2131230859", selectVideoImg,
                UILApplication.instance.displayOptions);
        selectVideoTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));

        ImageLoader.getInstance().displayImage("drawable://2131230858", selectSysImg,
                UILApplication.instance.displayOptions);
        selectSysTv.setTextColor(getResources().getColor(R.color.view_background_color));
        useVideoRingtone = true;
    }

    /**
     * Makes false the argument passed to the same setters; this is the only choice offered for
     * videoType 2.
     */
    private void selectSysRingtone() {
        ImageLoader.getInstance().displayImage("drawable://2131230858", selectVideoImg,
                UILApplication.instance.displayOptions);
        selectVideoTv.setTextColor(getResources().getColor(R.color.view_background_color));

        ImageLoader.getInstance().displayImage("drawable://2131230859", selectSysImg,
                UILApplication.instance.displayOptions);
        selectSysTv.setTextColor(getResources().getColor(R.color.progrss_bar_first));
        useVideoRingtone = false;
    }

    /**
     * Binds the comment panel and its handlers. Taps outside it or on back hide it, the send
     * button and the keyboard's send action both call sendComment, the edit bar opens top-level
     * input only while commentsEnabled, and the long-press menu offers copy and delete.
     */
    private void initCommentView() {
        commentView = findViewById(R.id.comment_view);
        commentBottomView = findViewById(R.id.comment_bottom_view);
        commentBack = findViewById(R.id.comment_back);
        commentListView = (ListView) findViewById(R.id.listview);
        commentEditText = (EditText) findViewById(R.id.edittext);
        sendButton = findViewById(R.id.send_comment);
        footerMore = LayoutInflater.from(PreviewActivity3.this).inflate(R.layout.footer_more, null);
        commentEditBg = findViewById(R.id.comment_edittext_bg);
        btnEditView = findViewById(R.id.btn_editview_view);
        commentCloseView = findViewById(R.id.comment_close_tv);
        bottomTv = (TextView) findViewById(R.id.bottom_tv);
        bottomSendView = findViewById(R.id.bottom_send);

        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentList();
            }
        });
        commentBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentList();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        commentBottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentsEnabled) {
                    isNewComment = true;
                    showCommentInput("写评论");
                }
            }
        });
        commentEditBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentInput();
            }
        });

        commentEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                }
                return false;
            }
        });

        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnScrollListener(this);
        cloneButton = findViewById(R.id.btn_clone);
        deleteButton = findViewById(R.id.btn_delete);
        longClickView = findViewById(R.id.longclick_view);
        longClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentMenu();
            }
        });
        // Copies copyText with the ClipboardManager; any exception is ignored, and the menu closes
        // either way.
        cloneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(copyText);
                    ToastUtil.show(PreviewActivity3.this, "复制成功");
                } catch (Exception e) {

                }
                hideCommentMenu();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment();
                hideCommentMenu();
            }
        });

    }

    /**
     * Called on long press: stores the text and id for the copy and delete buttons, shows delete
     * only when isShow, and opens the menu.
     */
    public void setCommentMenu(boolean isShow, String text, String commentId) {
        copyText = text;
        commentIdToDelete = commentId;
        if (isShow) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        longClickView.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes commentIdToDelete on a worker; only r == 1 with a non-empty d posts
     * MSG_COMMENT_DELETED, and errors are only logged.
     */
    public void deleteComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient mApiClient = ApiClient.getInstance();
                    JSONObject jk = mApiClient.deleteComment(currentVideo.getId(),
                            LingGanData.loginUser.getUserId(), commentIdToDelete);
                    if (jk != null && jk.getInt("r") == 1 && !"".equals(jk.getString("d"))) {
                        commentHandler.sendEmptyMessage(MSG_COMMENT_DELETED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void hideCommentMenu() {
        longClickView.setVisibility(View.GONE);
    }

    /**
     * Shows the input layer with the hint, clears the text and focuses it; toggleSoftInput flips
     * the keyboard state, so it opens the keyboard when it was closed.
     */
    public void showCommentInput(String tip) {
        commentEditBg.setVisibility(View.VISIBLE);
        commentEditText.setHint(tip);
        commentEditText.setText("");
        commentEditText.requestFocus();
        //下面是打开软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the input layer and toggles the keyboard again, closing it when the matching show call
     * opened it.
     */
    public void hideCommentInput() {
        commentEditBg.setVisibility(View.GONE);
        //下面是关闭软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Makes the panel visible, then fades it in over 400 ms while sliding it up from 3000 px to
     * commentView's x position.
     */
    public void showCommentList() {
        commentView.setVisibility(View.VISIBLE);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 3000, commentView.getX());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(commentView, alpha, translationY);
        animator.setDuration(400);
        animator.start();

    }

    /**
     * Fades and slides the panel out over 400 ms, hides it with message 0 after the same 400 ms,
     * and closes the keyboard.
     */
    public void hideCommentList() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", commentView.getX(), 3000);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(commentView, alpha, translationY);
        animator.setDuration(400);
        animator.start();
        commentHandler.sendEmptyMessageDelayed(0, 400);
        hideKeyboard();
    }


    /**
     * Hides the keyboard only when the input manager is active and a focused view has a window
     * token.
     */
    private void hideKeyboard() {
        Log.d("devtag", "hintKeyboard()");
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Normal state: list and send bar shown, closed notice hidden.
     */
    public void showCommentsView() {
        commentListView.setVisibility(View.VISIBLE);
        bottomSendView.setVisibility(View.VISIBLE);
        commentCloseView.setVisibility(View.INVISIBLE);
        bottomTv.setText(getResources().getString(R.string.edit_hint));
    }

    /**
     * Closed state: list and send bar hidden, and the bottom text says comments are closed.
     */
    public void hideCommentsView() {
        commentListView.setVisibility(View.INVISIBLE);
        bottomSendView.setVisibility(View.INVISIBLE);
        commentCloseView.setVisibility(View.VISIBLE);
        bottomTv.setText("该视频已关闭评论");
    }

    /**
     * Runs on a worker thread. r 0 does nothing, r -1 disables comments, and a null reply or
     * absent r ends in the catch. Otherwise d.b holds the page: each comment becomes a
     * CommentEntity, followed by a CommentSmallEntity for its first reply when h has one. That
     * reply gets type 1 when j, the reply count, is above 1, so j = 3 leaves two more to load. A
     * comment without a readable reply is added alone.
     */
    @SuppressLint("NewApi")
    public void handleCommentList(JSONObject jk) {
        try {
            int result = (Integer) jk.get("r");
            if (result == 0) {
                return;
            } else if (result == -1) {
                Log.d("devtag", "getMessageList1111");
                commentsEnabled = false;
                commentHandler.sendEmptyMessage(MSG_COMMENTS_HIDDEN);
                return;
            }
        } catch (Exception e) {
            return;
        }

        // 获取评论列表
        Log.d("devtag", "getMessageList222");
        commentsEnabled = true;
        commentHandler.sendEmptyMessage(MSG_COMMENTS_SHOWN);
        JSONObject jko;
        try {
            jko = jk.getJSONObject("d");
            int allNum = jko.getInt("a");
            JSONArray jka = (JSONArray) jko.get("b");
            // An empty later page is reported as no more comments; an empty first page still shows
            // the shared ad if it has data.
            if (jka.length() == 0) {
                if (commentPage != 0)
                    commentHandler.sendEmptyMessage(MSG_EMPTY_COMMENTS);
                else {
                    if (AdUtil.commentAd != null
                            && AdUtil.commentAd.getData() != null) {
                        commentList.add(0, AdUtil.commentAd);
                    }
                    commentHandler.sendEmptyMessage(MSG_COMMENTS_LOADED);
                }
                Log.d("devtag", "getMessageList33333 page=" + commentPage);
                return;
            } else {
                for (int i = 0; i < jka.length(); i++) {
                    CommentEntity mComment = new CommentEntity();
                    JSONObject jk2 = (JSONObject) jka.get(i); //评论
                    mComment.setCommentId(jk2.getString("a"));
                    mComment.setContent(jk2.getString("c"));
                    mComment.setStatus(jk2.getInt("d"));
                    mComment.setLikeCount(jk2.getInt("f"));
                    mComment.setTime(jk2.getString("g"));
                    mComment.setLiked(jk2.getInt("i"));
                    mComment.setSubCount(jk2.getInt("j"));
                    JSONObject user = jk2.getJSONObject("b");
                    mComment.setUserId(user.getString("a"));
                    mComment.setUserName(user.getString("b"));
                    mComment.setUserType(user.getInt("c"));
                    mComment.setUserTag(user.getString("d"));
                    CommentSmallEntity commentSmallEntity = null;
                    try {
                        JSONObject jk3 = jk2.getJSONArray("h").getJSONObject(0);
                        commentSmallEntity = new CommentSmallEntity();
                        commentSmallEntity.setCommentId(jk3.getString("a"));
                        commentSmallEntity.setContent(jk3.getString("c"));
                        commentSmallEntity.setLikeCount(jk3.getInt("f"));
                        commentSmallEntity.setTime(jk3.getString("g"));
                        commentSmallEntity.setLiked(jk3.getInt("i"));
                        commentSmallEntity.setCode(jk3.getString("h"));
                        JSONObject jk4 = jk3.getJSONObject("b");
                        commentSmallEntity.setUserId(jk4.getString("a"));
                        commentSmallEntity.setUserName(jk4.getString("b"));
                        commentSmallEntity.setUserType(jk4.getInt("c"));
                        commentSmallEntity.setUserTag(jk4.getString("d"));
                        JSONObject jk5 = jk3.getJSONObject("d");
                        commentSmallEntity.setReplyUserId(jk5.getString("a"));
                        commentSmallEntity.setReplyUserName(jk5.getString("b"));
                        commentSmallEntity.setReplyUserType(jk5.getInt("c"));
                        commentSmallEntity.setReplyUserTag(jk5.getString("d"));
                        commentSmallEntity.setCommentIdRoot(jk2.getString("a"));
                        commentSmallEntity.setUserIdRoot(user.getString("a"));
                        commentSmallEntity.setUserNameRoot(user.getString("b"));
                        Log.d("devtag", "User_id_root=" + user.getString("a"));
                        if (jk2.getInt("j") > 1) {
                            commentSmallEntity.setType(1);
                        } else {
                            commentSmallEntity.setType(0);
                        }
                        mComment.setSubComment(commentSmallEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("devtag", "e=" + e);
                    }
                    commentList.add(mComment);
                    Log.d("devtag", "commentSmallEntity=" + commentSmallEntity);
                    if (commentSmallEntity != null) {
                        commentList.add(commentSmallEntity);
                    }
                }
                Log.d("devtag", "addcommnent=" + (AdUtil.commentAd != null ? AdUtil.commentAd.getData() : null));
                // The shared comment ad is placed at row 0 once, with the first page, and only
                // when it has data.
                if (commentPage == 0 && AdUtil.commentAd != null
                        && AdUtil.commentAd.getData() != null) {
                    commentList.add(0, AdUtil.commentAd);
                }
                Log.d("devtag", "size=" + commentList.size());
                commentHandler.sendEmptyMessage(MSG_COMMENTS_LOADED);
            }
        } catch (JSONException e) {
            Log.d("devtag", "评论解析报错=" + e);
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: comments enabled, network, a logged-in user (otherwise the login view),
     * non-empty text, and no send in flight. The worker reads the text again when it runs and
     * picks a top-level post or a reply by isNewComment; sending is cleared whatever the reply.
     */
    public void sendComment() {
        if (!commentsEnabled) return;// 评论已关闭
        NetworkChecker mNetworkChecker = new NetworkChecker();
        boolean mNetWorkResult = mNetworkChecker.isConnected(PreviewActivity3.this);
        if (mNetWorkResult) {
            if (LingGanData.loginUser != null && LingGanData.loginUser.isLoggedIn()) {
                if (commentEditText.getText().toString() == null || commentEditText.getText().toString().length() <= 0) {
                    Toast.makeText(PreviewActivity3.this, this.getResources().getString(R.string.comment_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sending) {
                    Toast.makeText(PreviewActivity3.this, "发送中", Toast.LENGTH_SHORT).show();
                } else {
                    sending = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (isNewComment) {
                                ApiClient mApiClient = ApiClient.getInstance();
                                JSONObject jk = mApiClient.sendComment(LingGanData.loginUser.getUserId(),
                                        commentEditText.getText().toString(), LingGanData.loginUser.getNickname(),
                                        currentVideo.getId(), LingGanData.loginUser.getUserType(), 1,
                                        LingGanData.loginUser.getUserTag());
                                try {
                                    if (jk != null && jk.getInt("r") == 1) {
                                        lastCommentId = jk.getString("d");
                                        commentHandler.sendEmptyMessage(MSG_COMMENT_POSTED);
                                        LingGanData.logAction("comment");
                                    } else {
                                        commentHandler.sendEmptyMessage(MSG_COMMENT_FAILED);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    commentHandler.sendEmptyMessage(MSG_COMMENT_FAILED);
                                }
                            } else {
                                //子评论
                                ApiClient mApiClient = ApiClient.getInstance();
                                JSONObject jk = mApiClient.sendReply(LingGanData.loginUser.getUserId(),
                                        LingGanData.loginUser.getNickname(), LingGanData.loginUser.getUserType(),
                                        LingGanData.loginUser.getUserTag(), userName, otherName, userType, userTag,
                                        currentVideo.getId(), 1, userCode, commentEditText.getText().toString(),
                                        userRegion);
                                try {
                                    if (jk != null && jk.getInt("r") == 1) {
                                        lastCommentId = jk.getString("d");
                                        commentHandler.sendEmptyMessage(MSG_SUB_COMMENT_POSTED);
                                        LingGanData.logAction("comment");
                                    } else {
                                        commentHandler.sendEmptyMessage(MSG_COMMENT_FAILED);
                                    }
                                } catch (JSONException e) {
                                    commentHandler.sendEmptyMessage(MSG_COMMENT_FAILED);
                                    e.printStackTrace();
                                }
                            }
                            sending = false;
                        }
                    }).start();
                }
            } else {
                //先登录
                Log.d("devtag", "openLoginWindow");
                showLoginView();
            }
        } else {
            Toast.makeText(PreviewActivity3.this, PreviewActivity3.this.getResources().getString(R.string.toast_no_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * position has to index a CommentSmallEntity row, whose page is fetched, 10 per request. The
     * clicked row loses its load-more marker, and new replies go right after it in server order,
     * skipping ids already listed. When the tenth reply of a full page is new, it gets type 1 and
     * page + 1: page 1 returning 10 rows marks the tenth with page 2.
     */
    public void loadSubComments(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommentSmallEntity entity = (CommentSmallEntity) commentList.get(position);
                int page = entity.getPage();
                try {
                    JSONObject jk = ApiClient.getInstance().getSubCommentList(currentVideo.getId(),
                            entity.getCommentIdRoot(), page, 10, LingGanData.loginUser.getUserId());
                    if (jk != null && jk.getInt("r") == 1) {
                        commentList.remove(position);
                        entity.setType(0);
                        commentList.add(position, entity);
                        Log.d("devtag", "替换完评论" + commentList.size());
                        JSONArray jka = jk.getJSONArray("d");
                        int offset = 1;
                        for (int i = 0; i < jka.length(); i++) {
                            Log.d("devtag", "循环评论" + i);
                            JSONObject jk2 = jka.getJSONObject(i);
                            boolean exists = false;
                            // The duplicate check over the whole list keeps replies already shown,
                            // such as the first reply added by handleCommentList, from appearing
                            // twice.
                            for (int j = 0; j < commentList.size(); j++) {
                                if (commentList.get(j) instanceof CommentSmallEntity
                                        && ((CommentSmallEntity) commentList.get(j)).getCommentId()
                                        .equals(jk2.getString("a"))) {
                                    Log.d("devtag", "含有相同评论" + i);
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                CommentSmallEntity subComment = new CommentSmallEntity();
                                subComment.setCommentId(jk2.getString("a"));
                                subComment.setContent(jk2.getString("c"));
                                subComment.setLikeCount(jk2.getInt("f"));
                                subComment.setTime(jk2.getString("g"));
                                Log.d("devtag", "i=" + jk2.getInt("i"));
                                subComment.setLiked(jk2.getInt("i"));
                                subComment.setCode(jk2.getString("h"));
                                JSONObject user = jk2.getJSONObject("b");
                                subComment.setUserId(user.getString("a"));
                                subComment.setUserName(user.getString("b"));
                                subComment.setUserType(user.getInt("c"));
                                subComment.setUserTag(user.getString("d"));
                                JSONObject replyUser = jk2.getJSONObject("d");
                                subComment.setReplyUserId(replyUser.getString("a"));
                                subComment.setReplyUserName(replyUser.getString("b"));
                                subComment.setReplyUserType(replyUser.getInt("c"));
                                subComment.setReplyUserTag(replyUser.getString("d"));
                                subComment.setCommentIdRoot(entity.getCommentIdRoot());
                                subComment.setUserIdRoot(entity.getUserIdRoot());
                                subComment.setUserNameRoot(entity.getUserNameRoot());
                                // 一页满 10 条时，最后一条带上下一页的页码
                                if (i == jka.length() - 1 && jka.length() == 10) {
                                    subComment.setType(1);
                                    page++;
                                    subComment.setPage(page);
                                } else {
                                    subComment.setType(0);
                                }
                                Log.d("devtag", "添加一个子评论" + i);
                                commentList.add(position + offset, subComment);
                                offset++;
                            }
                        }
                        Log.d("devtag", "加载完新的自品论" + commentList.size());
                        commentHandler.sendEmptyMessage(MSG_COMMENTS_LOADED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stores the action and position for MSG_COMMENT_LIKED, then sends the like or cancel; only r
     * == 1 with d == 1 updates the row, and errors are ignored.
     */
    public void likeComment(final ProfileUpdateRequest user, final String authorId, final int videoId,
                            final String commentId, final String targetType, final String action, int position) {
        likeAction = action;
        commentPosition = position;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jk = ApiClient.getInstance().like(user.getUserId(), user.getNickname(),
                            user.getUserType(), user.getUserTag(), authorId, videoId, commentId, targetType, action);
                    if (jk != null && jk.getInt("r") == 1 && jk.getInt("d") == 1) {
                        commentHandler.sendEmptyMessage(MSG_COMMENT_LIKED);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * When the list comes to rest with its last row (the footer while attached) visible, the next
     * page is requested; each such rest at the bottom increments commentPage again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // 当不滚动时
            // 判断是否滚到最后一行
            if (commentListView.getLastVisiblePosition() == (commentListView
                    .getCount() - 1)) {
                commentPage++;
                commentHandler.sendEmptyMessage(MSG_LOAD_COMMENTS);
            }
        }
    }

    /**
     * 根据当前广告数量加载相应数量广告
     *
     * @param currentAdCount
     */
    public void loadAdForComments(final int currentAdCount) {
        // Sets the comment ad slot, loads currentAdCount native ads into adViewList on a worker,
        // then asks mainHandler to place them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("devtag", "加载评论广告11111");
                    //首先设置广告图位为评论的广告图位
                    AdUtil.setAdSlot(PreviewActivity3.this, "pinglun");
                    new NativeAdLoader().loadAds(PreviewActivity3.this, currentAdCount, adViewList, "native");
                    if (adViewList != null) {
                        mainHandler.sendEmptyMessage(MSG_SHOW_AD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads AD_COUNT, FIRST_AD_POSITION and ITEMS_PER_AD from d when r == 1; on any error the
     * defaults 0, -1 and 0 remain.
     */
    public void loadAdConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient mApiClient = ApiClient.getInstance();
                    JSONObject jk = mApiClient.getAdConfig(LingGanData.appChannel);
                    if (jk != null && jk.getInt("r") == 1) {
                        JSONObject jd = jk.getJSONObject("d");
                        adCount = jd.getInt("AD_COUNT");
                        firstAdPosition = jd.getInt("FIRST_AD_POSITION");
                        itemsPerAd = jd.getInt("ITEMS_PER_AD");
                    }
                } catch (Exception e) {
                    Log.d("devtag", "jsonadconfig" + e);
                }
            }
        }).start();
    }

    /**
     * Ad n belongs at row firstAdPosition + itemsPerAd * n. With 3 and 5, ads 0 to 2 target rows
     * 3, 8 and 13; with 10 rows, ads 0 and 1 are placed, adShownCount becomes 2, and ad 2 waits
     * for a later call. An empty list with firstAdPosition 0 places the ad at row 0 without
     * advancing adShownCount.
     */
    private void addAdView() {
        // 显示广告
        Log.d("devtag", "addAdView" + adShownCount);
        Log.d("devtag", "mAdViewList.size()" + adViewList.size());
        for (int adPos = adShownCount; adPos < adViewList.size(); adPos++) {
            int i = (firstAdPosition + (itemsPerAd * adPos));
            Log.d("devtag", "position" + i);
            Log.d("devtag", "commentList.size()" + commentList.size());
            if (i < commentList.size()) {
                Log.d("devtag", "11111");
                NativeAdItem adInfo = adViewList.get(adPos);
                adPositionMap.put(adInfo, i);
                commentAdapter.addAd(i, adInfo);
                adShownCount++;
            } else if (commentList.size() == 0 && firstAdPosition == 0) {
                Log.d("devtag", "22222");
                NativeAdItem adInfo = adViewList.get(adPos);
                adPositionMap.put(adInfo, 0);
                commentAdapter.addAd(0, adInfo);
            }
        }
    }

    /**
     * Checks the network and bound views, then on a worker sends cancel when the video is liked
     * and zan otherwise. Only r == 1 with d == 1 posts MSG_ZAN_CHANGED, which makes the local
     * change, and a like is reported before its request. Any exception is ignored, and
     * zanInProgress is cleared at the end.
     */
    public void toggleLike() {
        NetworkChecker mNetworkChecker = new NetworkChecker();
        boolean mNetWorkResult = mNetworkChecker.isConnected(PreviewActivity3.this);
        if (!mNetWorkResult) {
            Toast.makeText(PreviewActivity3.this,
                    PreviewActivity3.this.getResources().getString(R.string.no_connected_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        // zanInProgress is set inside the worker, so this check blocks taps only while a request
        // is running.
        if (zanInProgress) return;
        if (currentVideo == null) return;
        if (zanCountText == null) return;
        if (likeImage == null) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                zanInProgress = true;
                try {
                    if (LingGanData.isLiked(currentVideo)) {
                        // --- 取消点赞 ---
                        ApiClient mApiClient = ApiClient.getInstance();
                        JSONObject jk = mApiClient.like(LingGanData.loginUser.getUserId(),
                                LingGanData.loginUser.getNickname(), LingGanData.loginUser.getUserType(),
                                LingGanData.loginUser.getUserTag(),
                                currentVideo.getVideoAuthor(), currentVideo.getId(), "",
                                "res", "cancel");

                        if (jk != null && jk.getInt("r") == 1
                                && jk.getInt("d") == 1) {
                            commentHandler.sendEmptyMessage(MSG_ZAN_CHANGED);
                        }
                    } else {

                        UsageReporter.reportLike("" + currentVideo.getId());

                        ApiClient mApiClient = ApiClient.getInstance();
                        JSONObject jk = mApiClient.like(LingGanData.loginUser.getUserId(),
                                LingGanData.loginUser.getNickname(), LingGanData.loginUser.getUserType(),
                                LingGanData.loginUser.getUserTag(),
                                currentVideo.getVideoAuthor(), currentVideo.getId(), "",
                                "res", "zan");
                        if (jk != null && jk.getInt("r") == 1
                                && jk.getInt("d") == 1) {

                            // 记录点赞日志
                            LingGanData.logAction("zan");
                            commentHandler.sendEmptyMessage(MSG_ZAN_CHANGED);
                        }
                    }
                } catch (Exception e) {
                }
                zanInProgress = false;
            }
        }).start();
    }

    /**
     * Binds the ad detail view: back hides it and the view swallows clicks. The touch listener
     * records the down and up coordinates and the down time but returns false, so click handling
     * still runs.
     */
    public void initAdMoreView() {
        adMoreView = findViewById(R.id.adMoreView);
        adMoreBtn = findViewById(R.id.adMoreBtn);
        adMoreBack = findViewById(R.id.adMoreBack);
        adMoreLogoView = findViewById(R.id.adMoreLogoView);

        adMoreTitle = (TextView) findViewById(R.id.adMoreTitle);
        adMoreBtnTv = (TextView) findViewById(R.id.adMoreBtnTv);
        adMoreContent = (TextView) findViewById(R.id.adMoreContent);
        adMoreImage = (ImageView) findViewById(R.id.adMoreImage);
        adMoreLogo = (RoundedImageView) findViewById(R.id.adMoreLogo);
        adMoreBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAdMore();
            }
        });
        adMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adMoreView.setOnTouchListener(new OnTouchListener() {

            int downX, downY, upX, upY;
            String tag;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    downTime = System.currentTimeMillis();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                }
                return false;
            }
        });
    }

    /**
     * Hides the ad detail view, so a later onResume may restart playback.
     */
    public void hideAdMore() {
        adMoreView.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts rewards per calendar day under ad_today_number plus the yyyyMMdd date, so each new
     * day starts from 0. A count below 7 is allowed: 6 allows, 7 refuses.
     */
    public boolean canGiveGold() {
        int isGiveGold = AppUtil.getPreferences().getInt("ad_today_number"
                + dateFormat.format(new Date()), 0);
        Log.d("devtag", "isGiveGold=" + isGiveGold);
        return isGiveGold < 7;
    }

    /**
     * Adds one to today's count and writes it with commit, which saves synchronously before
     * returning.
     */
    public void recordGiveGold() {
        SharedPreferences p = AppUtil.getPreferences();
        int isGiveGold = p.getInt("ad_today_number"
                + dateFormat.format(new Date()), 0) + 1;
        Log.d("devtag", "setGiveGold=" + isGiveGold);
        Editor e = p.edit();
        e.putInt("ad_today_number"
                + dateFormat.format(new Date()), isGiveGold);
        e.commit();
    }

    public void loadAdMore() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_preview3;
    }

    public void applyLegacyStatusBar() {
    }

    /**
     * LingGanData data callback; posting keeps the adapter refresh on the main thread whichever
     * thread calls it.
     */
    @Override
    public void onDataUpdated() {
        mainHandler.sendEmptyMessage(MSG_UPDATE_LIKE);
    }

    @Override
    public void onFailed() {
    }
}
