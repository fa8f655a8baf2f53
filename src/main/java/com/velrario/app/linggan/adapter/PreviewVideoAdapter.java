/*
 * Binds each pager page to the video at the same index of activity.videoList. A page plays the
 * local file when LingGanData says the video is downloaded, and the net URL otherwise. Taps post
 * MSG_ONE_CLICK or MSG_TWO_CLICK to the activity's mainHandler, and the buttons call activity
 * methods on getCurrentVideo() rather than on the bound item. A reward-ad page locks swiping
 * through the activity's countdown and schedules rewardGold on the same handler. lastTapTime,
 * startShown and rewardAdId live on the adapter, so every holder shares them.
 */
package com.velrario.app.linggan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.ui.PreviewActivity3;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.util.ToastUtil;
import com.velrario.app.linggan.view.FollowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * The pages of the preview: one full-screen video each, read live from activity.videoList. A tap
 * pauses or resumes, a double tap likes; the buttons call the activity's jobs.
 */
public class PreviewVideoAdapter extends RecyclerView.Adapter<PreviewVideoAdapter.Holder> {
    /**
     * Window in milliseconds in which a second ACTION_UP counts as a double tap. It is also how
     * long a single tap waits before it is acted on.
     */
    private static final int DOUBLE_TAP_MS = 300;
    /** Seconds a reward-ad video must play before the user may swipe on. */
    private static final int REWARD_AD_SECONDS = 5;
    private final PreviewActivity3 activity;
    /**
     * Time of the last single tap. It is kept on the adapter, so the window spans holders, and it
     * is reset to 0 after a double tap so that a third quick tap starts a new pair.
     */
    private long lastTapTime;
    /**
     * Set on the first bind, so the start-page message goes out at most once for each adapter.
     */
    private boolean startShown;
    /**
     * Id of the last reward ad bound; rewardGold pays only if the current video still has this id
     * when it runs.
     */
    private int rewardAdId;

    public PreviewVideoAdapter(PreviewActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return activity.videoList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_preview_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder h, int position) {
        final VideoInfo v = activity.videoList.get(position);
        // The thumbnail is made visible on every bind because holders are reused across pages.
        h.video.setVideoPath(LingGanData.isDownloaded(v) ? FileUtils.getVideoFilePath(v) : v.getNetUrl());
        h.thumb.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(v.getPicUrl(), h.thumb, UILApplication.instance.displayOptions);
        boolean liked = LingGanData.isLiked(v);
        h.like.setImageResource(liked ? R.drawable.v4_icon_good_1_c : R.drawable.btn_preview_zan);
        h.zan.setText("" + v.getZanCount());
        // videoAuthors may be shorter than videoList. A missing author leaves only the title, e.g.
        // "Title" instead of "@nick  Title".
        UserInfo author = position < activity.videoAuthors.size() ? activity.videoAuthors.get(position) : null;
        h.title.setText((author != null ? "@" + author.getNickname() + "  " : "") + v.getTitle());
        // A label containing the reward-ad marker turns the page into an ad. Its ad view replaces
        // the bottom bar and buttons, and its countdown starts at bind time, not when the page
        // comes on screen.
        boolean rewardAd = v.getLabel().indexOf("激励广告") > -1;
        h.adview.setVisibility(rewardAd ? View.VISIBLE : View.GONE);
        h.bottom.setVisibility(rewardAd ? View.GONE : View.VISIBLE);
        h.buttons.setVisibility(rewardAd ? View.GONE : View.VISIBLE);
        if (rewardAd) {
            startRewardAd(v);
        }
        if (!startShown) {
            // MyLayoutManager reports only item 0 by itself; another start page is played here.
            startShown = true;
            if (position != 0) {
                activity.mainHandler.sendEmptyMessage(activity.msgSwitchVideo);
            }
        }
    }

    /**
     * A reward-ad video blocks swiping for a few seconds (the activity's MSG_COUNTDOWN). Still on
     * screen when they are over, it earns a logged-in user gold, at most 7 times a day.
     */
    private void startRewardAd(VideoInfo ad) {
        activity.noMoveCountdown = REWARD_AD_SECONDS;
        activity.findViewById(R.id.noMoveView).setVisibility(View.VISIBLE);
        // Removing a queued countdown message first keeps a second one from sitting beside the new
        // one when another ad page binds.
        activity.mainHandler.removeMessages(PreviewActivity3.MSG_COUNTDOWN);
        activity.mainHandler.sendEmptyMessage(PreviewActivity3.MSG_COUNTDOWN);
        rewardAdId = ad.getId();
        // Only one reward waits at a time. A newer ad cancels the older ad's timer, and rewardAdId
        // now names the newer ad.
        activity.mainHandler.removeCallbacks(rewardGold);
        activity.mainHandler.postDelayed(rewardGold, REWARD_AD_SECONDS * 1000);
    }

    private final Runnable rewardGold = new Runnable() {
        @Override
        public void run() {
            // Pays nothing if the activity is finishing, the user has moved to another video
            // within the wait, the user is not logged in, or canGiveGold refuses.
            if (activity.isFinishing() || activity.getCurrentVideo().getId() != rewardAdId
                    || !LingGanData.loginUser.isLoggedIn() || !activity.canGiveGold()) {
                return;
            }
            // The user id is read here on the main thread; the server call then runs on a new
            // thread so it stays off the main thread.
            final String uid = LingGanData.loginUser.getUserId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jk = ApiClient.getInstance().ad2Gold(uid);
                    // Only a reply whose r is 1 is recorded and toasted; a null or other reply is
                    // dropped without a message. The toast is posted back to the UI thread.
                    if (jk != null && jk.optInt("r") == 1) {
                        activity.recordGiveGold();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(activity, activity.getString(R.string.reward_ad_gold));
                            }
                        });
                    }
                }
            }).start();
        }
    };

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        VideoView video;
        ImageView thumb;
        ImageView like;
        TextView zan;
        TextView title;
        View adview;
        View bottom;
        View buttons;

        Holder(View item) {
            super(item);
            video = (VideoView) item.findViewById(R.id.preview_video);
            thumb = (ImageView) item.findViewById(R.id.img_thumb);
            like = (ImageView) item.findViewById(R.id.comment_videogood);
            zan = (TextView) item.findViewById(R.id.zan_tv);
            title = (TextView) item.findViewById(R.id.preview_title);
            adview = item.findViewById(R.id.adview);
            bottom = item.findViewById(R.id.bottom_view);
            buttons = item.findViewById(R.id.buttonview);
            item.setOnTouchListener(this);
            // Each id here is looked up without a null check, so each must exist in
            // item_preview_video.
            int[] ids = {R.id.comment_videogood, R.id.preview_comment, R.id.preview_share, R.id.preview_set_buttom,
                    R.id.preview_close, R.id.follow, R.id.preview_call};
            for (int id : ids) {
                item.findViewById(id).setOnClickListener(this);
            }
            item.findViewById(R.id.preview_set_buttom).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press sets the ringtone directly with false and skips the login check
                    // that a click on the same button makes.
                    activity.checkAndSetRingtone(false);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event, not just the up, stores its raw screen position on the activity
            // before the action is checked.
            activity.touchX = event.getRawX();
            activity.touchY = event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                long now = System.currentTimeMillis();
                // Two ups within 300 ms cancel the queued single tap and send a double tap. Ups at
                // 1000 and 1200 ms give 200 < 300, a double tap; ups at 1000 and 1400 give 400,
                // which counts as two single taps.
                if (now - lastTapTime < DOUBLE_TAP_MS) {
                    activity.mainHandler.removeMessages(PreviewActivity3.MSG_ONE_CLICK);
                    activity.mainHandler.sendEmptyMessage(PreviewActivity3.MSG_TWO_CLICK);
                    lastTapTime = 0;
                } else {
                    // The single tap is delayed by the full window so that a following tap can
                    // still cancel it.
                    activity.mainHandler.sendEmptyMessageDelayed(PreviewActivity3.MSG_ONE_CLICK, DOUBLE_TAP_MS);
                    lastTapTime = now;
                }
            }
            // Returning true consumes the whole gesture on the page view.
            return true;
        }

        @Override
        public void onClick(View view) {
            // Like, settings and follow need a logged-in user; comment, share, close and call work
            // for anyone.
            boolean loggedIn = LingGanData.loginUser.isLoggedIn();
            VideoInfo v = activity.getCurrentVideo();
            switch (view.getId()) {
                case R.id.comment_videogood:
                    if (!loggedIn) {
                        activity.showLoginView();
                        return;
                    }
                    // The like acts on the activity's current video, not on this holder's bound
                    // item, and its id is stored before toggleLike runs.
                    activity.clickLikeId = v.getId();
                    activity.toggleLike();
                    break;
                case R.id.preview_comment:
                    activity.showCommentList();
                    // Comments are fetched only when the list is empty, so opening the list again
                    // keeps the ones already loaded.
                    if (activity.commentList.size() == 0) {
                        activity.commentHandler.sendEmptyMessage(PreviewActivity3.MSG_LOAD_COMMENTS);
                    }
                    break;
                case R.id.preview_share:
                    activity.shareVideo();
                    break;
                case R.id.preview_set_buttom:
                    if (!loggedIn) {
                        activity.showLoginView();
                        return;
                    }
                    activity.showSettingWindow();
                    break;
                case R.id.preview_close:
                    activity.exitPreview();
                    break;
                case R.id.follow:
                    if (!loggedIn) {
                        activity.showLoginView();
                        return;
                    }
                    new FollowView(activity, v).follow();
                    break;
                case R.id.preview_call:
                    // Hides this page's close button, bottom bar and buttons for the call view. A
                    // later bind of this holder resets the bottom bar and buttons from the label,
                    // but it does not reset the close button.
                    itemView.findViewById(R.id.preview_close).setVisibility(View.INVISIBLE);
                    bottom.setVisibility(View.INVISIBLE);
                    buttons.setVisibility(View.INVISIBLE);
                    activity.attachCallView();
                    break;
            }
        }
    }
}
