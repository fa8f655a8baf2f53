/*
 * Runs a video-editing screen that trims a recorded or local movie, picks a slice of background
 * music, and hands the result to the upload screen. Touch handlers on the trim handles and music
 * slider update the shared arrays videoRange and musicRange, in seconds, and clipDuration. A
 * Handler on the activity's thread re-seeks and loops both players and updates progress text.
 * exportVideo turns those ranges into an FFmpeg cut or audio-video compose command. A successful
 * run, or a movie short enough to use as is, ends in the msgUpload message, which copies the file
 * into the app's video directory and opens AppUploadFromLocal.
 */
package com.velrario.app.linggan.ui;

import Jni.FFmpegCmd;

import ffmpeg.FFmpegCallback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.AppUploadFromLocal;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.base.BaseVideoActivity;
import com.velrario.app.linggan.common.ComposeHelper;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.status.UsageReporter;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.velrario.app.linggan.util.AppDirUtils;
import com.velrario.app.linggan.view.EditMusicProView;
import com.velrario.app.linggan.widget.FullScreenVideoView;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

public class VideoEditorActivity2 extends BaseVideoActivity implements View.OnClickListener, View.OnTouchListener, LingGanData.MusicSelectListener {
    /**
     * Opened on the movie in loadMovieInfo to read its duration, then opened again by the
     * thumbnail thread, which extractFrame reads frames from.
     */
    private MediaMetadataRetriever retriever;
    /**
     * Handoff slots between the thumbnail thread and the MSG_SHOW_FRAME handler case: the thread
     * fills both, then posts the message.
     */
    protected Bitmap cutBitmap;
    protected ImageView cutImageView;
    protected final static int MSG_SHOW_FRAME = 0;
    private FullScreenVideoView videoView;
    /**
     * Intent extra "from": 1 means the movie file is deleted on back or after upload, and the
     * movie is muted; 0 means back returns to AppUploadFromLocal.
     */
    private int sourceFrom;
    private int screenWidth;
    private int musicDuration;
    private TextView startTimeText;
    private TextView endTimeText;
    private View maskView;
    private RelativeLayout playLayout;
    private TextView progressText;
    private View musicMoveView;
    private ImageView moveHandle;
    private View musicProView;
    /**
     * Pixel width that stands for the whole trim window (at most 60 s) in every position-to-time
     * conversion.
     */
    private int trackWidth;
    private TextView editorTime;
    private ImageView playButton;
    private ImageView uploadButton;
    private ImageView saveButton;
    private LinearLayout thumbContainer;
    private HorizontalScrollView scrollView;
    private EditMusicProView musicProgressView;
    private RelativeLayout musicPanel;
    private RelativeLayout speedPanel;
    private RelativeLayout editorPanel;
    private View rightShadow;
    private View leftShadow;
    private View rightPoint;
    private View leftPoint;
    private float leftDownX;
    private float leftMoveX;
    /**
     * Trimmed length in seconds, from the gap between the two handles; 0 until the first
     * msgUpdateClip or handle drag.
     */
    private float clipDuration;
    /**
     * Right-hand bound for the right trim handle's layout maths; the handle's own X is capped 18
     * dp short of it.
     */
    private int rightLimit;
    private float rightDownX;
    private float rightMoveX;
    private RelativeLayout editView;
    private RelativeLayout uploadView;
    private RelativeLayout musicView;
    private float musicDownX;
    private float musicMoveX;
    private int musicMoveWidth;
    private float moveDownX;
    private float moveTouchX;
    private MediaPlayer musicPlayer;
    private MediaPlayer movieMediaPlayer;
    /**
     * True while an FFmpeg job runs; onKeyDown blocks back while it is set.
     */
    private boolean isProcessing;
    private String outputPath;
    private int composeProgress;
    private String moviePath;
    private String musicPath;
    private float movieDuration;
    /**
     * Selected video slice as [start, end] in seconds; computeVideoRange writes into this same
     * array.
     */
    private float[] videoRange = new float[2];
    /**
     * Selected music slice as [start, end] in seconds, used to loop musicPlayer and as the -ss/-t
     * of the audio input.
     */
    private float[] musicRange = new float[2];
    /**
     * Smallest pixel gap allowed between the two trim handles, set in loadMovieInfo to about 10 s
     * of track.
     */
    private float minHandleGap;
    private int thumbCount;
    /**
     * Message codes for messageCallback share their number space with MSG_SHOW_FRAME (0), so each
     * value must stay distinct.
     */
    private final int msgSeekToStart = 1;
    private final int msgVideoStop = 2;
    private final int msgUpdateClip = 3;
    /**
     * Values for editMode; handleBack and saveEdit branch on them to decide whether to leave the
     * screen or only close a sub-panel.
     */
    private final int modeMain = 4;
    private final int modeMusicTrim = 5;
    private final int modeVideoTrim = 6;
    private final int modeSeven = 7;
    private final int msgLoopVideo = 8;
    private final int msgLoopMusic = 9;
    private final int msgUpload = 10;
    private final int msgPlayMusic = 11;
    private final int msgComposeProgress = 12;
    private final int msgMuteMovie = 13;
    private int editMode = modeMain;
    /**
     * Horizontal scroll of the thumbnail strip in pixels, added to the left handle's X when
     * turning it into a start time.
     */
    private int cursorOffset = 0;
    /**
     * Set by saving a video trim; exportVideo then cuts the chosen range instead of uploading the
     * whole movie.
     */
    private boolean saveRequested;


    /**
     * Every case returns false, so nothing here marks a message as consumed.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return false;
                case MSG_SHOW_FRAME: // 0
                    cutImageView.setImageBitmap(cutBitmap);
                    return false;
                // The start time is cast to int before scaling, so a start of 7.5 s seeks to 7000
                // ms.
                case msgSeekToStart: // 1
                    Log.d("VideoEditor", "1111e");
                    float startTime = computeVideoRange()[0];
                    videoView.seekTo((int) startTime * 1000);
                    playButton.setVisibility(View.GONE);
                    return false;
                case msgVideoStop: // 2
                    Log.d("VideoEditor", "VIDEO_STOP");
                    startTime = computeVideoRange()[0];
                    videoView.seekTo((int) startTime * 1000);
                    return false;
                // Same formula as updateTrimTime, e.g. handles 250 px apart on a 1000 px track of
                // a 30 s movie give 7.5, shown as "7.5" with one fraction digit; it also re-seeks
                // through msgSeekToStart.
                case msgUpdateClip: // 3
                    clipDuration = (rightPoint.getX() - leftPoint.getX()) / trackWidth * (movieDuration < 60 ? movieDuration : 60);
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(1);
                    handler.sendEmptyMessage(msgSeekToStart);
                    editorTime.setText(numberFormat.format(clipDuration) + getResources().getString(R.string.sec));
                    return false;
                // Polls every 200 ms until playback reaches the range end, e.g. end 20 s means
                // position 20000 ms, then seeks back to the start; after that seek no further poll
                // is posted.
                case msgLoopVideo: // 8
                    if (videoView.getCurrentPosition() >= 1000 * videoRange[1]) {
                        videoView.seekTo((int) videoRange[0] * 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(msgLoopVideo, 200);
                    }
                    return false;
                // Same polling as msgLoopVideo, but for musicPlayer; it does nothing once the
                // player is released to null.
                case msgLoopMusic: // 9
                    if (musicPlayer != null) {
                        if (((long) musicPlayer.getCurrentPosition()) >= 1000 * musicRange[1]) {
                            musicPlayer.seekTo((int) musicRange[0] * 1000);
                        } else {
                            handler.sendEmptyMessageDelayed(msgLoopMusic, 200);
                        }
                    }
                    return false;
                // Copies the finished file into LingGanData.videoDir under its own name and points
                // outputPath and LingGanData.uploadPath at the copy. A failed copy is only logged,
                // and the upload screen still opens. Pending messages are cleared before finish so
                // no loop message fires on the closing activity.
                case msgUpload: // 10
                    String oldPath = outputPath;
                    String fileName = new File(oldPath).getName();
                    outputPath = LingGanData.videoDir + fileName;
                    Log.d("VideoEditor", "uploadPath=" + outputPath);
                    Log.d("VideoEditor", "oldpath=" + oldPath);
                    try {
                        File targetFile = new File(outputPath);
                        targetFile.getParentFile().mkdirs();
                        AppDirUtils.copyFile(new File(oldPath), targetFile);
                    } catch (IOException e) {
                        Log.d("VideoEditor", "e=" + e);
                        e.printStackTrace();
                    }
                    Log.d("VideoEditor", "uploadPath=" + outputPath);
                    LingGanData.uploadPath = outputPath;
                    // For source 1, the recorded movie is removed once its copy is made (it may be the file copied).
                    if (sourceFrom == 1 && !new File(moviePath).getAbsolutePath().equals(new File(outputPath).getAbsolutePath())) {
                        new File(moviePath).delete();
                    }
                    Intent intent = new Intent(VideoEditorActivity2.this, AppUploadFromLocal.class);
                    intent.putExtra("check_upload_name", outputPath);
                    startActivity(intent);
                    handler.removeCallbacksAndMessages(null);
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    return false;
                // Sent by onMusicSelected so the newly chosen track starts on the handler's
                // thread.
                case msgPlayMusic: // 11
                    playMusicFromStart();
                    return false;
                // composeProgress is written by the FFmpeg callback; only this case touches the
                // TextView.
                case msgComposeProgress: // 12
                    progressText.setText(getResources().getString(R.string.compose_videoing) + composeProgress + "%");
                    return false;
                // Mutes the movie's own sound only when a track was chosen through
                // onMusicSelected, so the picked music plays alone.
                case msgMuteMovie: // 13
                    if (musicSelected) {
                        movieMediaPlayer.setVolume(0f, 0f);
                    }
                    return false;
            }
        }
    };

    /**
     * Set only by onMusicSelected; music passed in with the "BGM" extra leaves it false.
     */
    private boolean musicSelected;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so every
     * messageCallback case runs there.
     */
    private Handler handler = new Handler(messageCallback);


    /**
     * trackWidth and rightLimit must be computed before loadMovieInfo, which sizes thumbnails and
     * minHandleGap from trackWidth. loadMovieInfo also uses videoView and thumbContainer, so those
     * fields must already be set here. Without a "movie_path" extra, no playback or thumbnails are
     * set up at all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        trackWidth = (screenWidth - AppDirUtils.dip2px(this, 20.0F) * 2);
        rightLimit = (screenWidth - AppDirUtils.dip2px(this, 11.0F) * 2);
        moviePath = getIntent().getStringExtra("movie_path");
        musicPath = getIntent().getStringExtra("BGM");
        Log.d("VideoEditor", "moviePath=" + moviePath);
        Log.d("VideoEditor", "musicPath=" + musicPath);
        if (moviePath != null) {
            loadMovieInfo();
        }
        // Registers this activity so a track picked in MusicSelectActivity comes back through
        // onMusicSelected.
        LingGanData.setMusicSelectListener(this);
        // sourceFrom is read after loadMovieInfo; its only uses run later, in onPrepared, back
        // handling and upload.
        sourceFrom = getIntent().getIntExtra("from", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_video_editor2;
    }

    @Override
    public void initViews() {

        playLayout = findViewById(R.id.rela_play);
        maskView = findViewById(R.id.mask);
        thumbContainer = findViewById(R.id.img_content);
        editorTime = findViewById(R.id.editor_time);
        scrollView = findViewById(R.id.hsv);
        videoView = findViewById(R.id.vv);
        rightShadow = findViewById(R.id.r_shadow);
        leftShadow = findViewById(R.id.l_shadow);
        rightPoint = findViewById(R.id.r_point);
        leftPoint = findViewById(R.id.l_point);
        playButton = findViewById(R.id.play);
        uploadButton = findViewById(R.id.upload);
        saveButton = findViewById(R.id.save);
        musicPanel = findViewById(R.id.music);
        speedPanel = findViewById(R.id.speed);
        editorPanel = findViewById(R.id.editor);
        editView = findViewById(R.id.edit_view);
        uploadView = findViewById(R.id.upload_view);
        musicView = findViewById(R.id.music_view);
        musicMoveView = findViewById(R.id.music_move);
        musicProView = findViewById(R.id.music_pro);
        moveHandle = findViewById(R.id.move);
        musicProgressView = findViewById(R.id.emp);
        endTimeText = findViewById(R.id.over_music_time_tv);
        startTimeText = findViewById(R.id.start_music_time_tv);
        progressText = findViewById(R.id.pro_tv);

    }

    @Override
    public void initData() {

        findViewById(R.id.imageClose).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        moveHandle.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);
        rightPoint.setOnTouchListener(this);
        leftPoint.setOnTouchListener(this);
        playButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        musicPanel.setOnClickListener(this);
        speedPanel.setOnClickListener(this);
        editorPanel.setOnClickListener(this);
        musicProView.setOnClickListener(this);

    }

    /**
     * Routes each tapped view to its action; the same listener serves the close button, the panels
     * and the video surface.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageClose:
                handleBack();
                break;
            case R.id.vv:
                togglePlayback();
                break;
            case R.id.save:
                saveEdit();
                break;
            case R.id.play:
                togglePlayback();
                break;
            case R.id.upload:
                // Without the permissions the request is made and the export is skipped; the user
                // has to tap upload again afterwards.
                PermissionChecker checker = new PermissionChecker(this);
                if (!checker.hasPermissions()) {
                    checker.requestPermissions();
                    return;
                }
                exportVideo();
                UsageReporter.reportUpload();
                break;
            case R.id.music:
                // Music trimming needs a track, from the "BGM" extra or from onMusicSelected;
                // otherwise only a toast is shown.
                if (musicPath != null) {
                    editMode = modeMusicTrim;
                    applyLegacyStatusBar();
                    showMusicTrim();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.p_select_music), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.speed:
                // Opens the music picker with LingGanData.mode set to 1; the pick returns through
                // onMusicSelected.
                Intent intent = new Intent(this, MusicSelectActivity.class);
                LingGanData.mode = 1;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.editor:
                editMode = modeVideoTrim;
                applyLegacyStatusBar();
                editView.setVisibility(View.VISIBLE);
                editorTime.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                // Refreshes videoRange before msgUpdateClip recomputes clipDuration and re-seeks.
                videoRange = computeVideoRange();
                handler.sendEmptyMessage(msgUpdateClip);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the upload view and the three tool panels so a trim panel has the screen.
     */
    private void applyLegacyStatusBar() {
        uploadView.setVisibility(View.GONE);
        editorPanel.setVisibility(View.GONE);
        musicPanel.setVisibility(View.GONE);
        speedPanel.setVisibility(View.GONE);
    }

    /**
     * Video and music are paused or started together, and the play button shows only while paused.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            videoView.pause();
            playButton.setImageResource(R.drawable.v4_icon_play);
            playButton.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            if (musicPlayer != null) {
                musicPlayer.start();
            }
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Back and close both land here: on the main mode the screen closes, while in a trim mode only
     * the sub-panel closes and the selection is reset.
     */
    private void handleBack() {
        if (editMode == modeMain) {
            // A recorded movie (source 1) is deleted before LingGanData.startDiy; from source 0
            // the local-upload screen is reopened instead.
            if (sourceFrom == 1) {
                File movieFile = new File(moviePath);
                movieFile.delete();
                LingGanData.startDiy();
                overridePendingTransition(R.anim.in1, R.anim.in2);
            }
            Log.d("VideoEditor", "LingGanData.mode" + LingGanData.mode);
            if (sourceFrom == 0) {
                startActivity(new Intent(this, AppUploadFromLocal.class));
                overridePendingTransition(R.anim.in1, R.anim.in2);
            }
            finish();
            overridePendingTransition(R.anim.appear, R.anim.hide);
            handler.removeCallbacksAndMessages(null);
        } else if (editMode == modeVideoTrim) {
            editMode = modeMain;
            restoreMainPanels();
            resetRangeViews();
        } else if (editMode == modeMusicTrim) {
            editMode = modeMain;
            restoreMainPanels();
            musicMoveView.setX(0f);
            moveHandle.setX(AppDirUtils.dip2px(this, 15.0F));
            musicRange[0] = 0f;
            musicRange[1] = movieDuration;
        }
    }

    /**
     * Restores the state loadMovieInfo starts from: range 0 to movieDuration, left handle at 0,
     * right handle at its clamp, and both shadows width 0.
     */
    private void resetRangeViews() {
        videoRange[0] = 0f;
        videoRange[1] = movieDuration;
        leftPoint.setX(0);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(0, leftShadow.getHeight());
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        leftShadow.setLayoutParams(leftParams);
        rightPoint.setX(rightLimit - AppDirUtils.dip2px(this, 18.0F));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(0, rightShadow.getHeight());
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        rightShadow.setLayoutParams(rightParams);
        updateTrimTime();
    }

    /**
     * Reverse of applyLegacyStatusBar and of the trim panels opened from onClick.
     */
    private void restoreMainPanels() {
        saveButton.setVisibility(View.GONE);
        editorTime.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        musicView.setVisibility(View.GONE);
        uploadView.setVisibility(View.VISIBLE);
        editorPanel.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.VISIBLE);
        speedPanel.setVisibility(View.VISIBLE);
    }

    // Updates videoRange in place from the handle positions and returns it
    private float[] computeVideoRange() {
        // The track spans at most 60 s. For example, on a 1000 px track of a 30 s movie with no
        // scroll, a left handle at 250 px gives a start of 7.5 s and an end of 7.5 + clipDuration.
        float tempDuration = movieDuration >= 60f ? 60f : movieDuration;
        float startTime = (cursorOffset + leftPoint.getX()) / trackWidth * tempDuration;
        float endTime = startTime + clipDuration;
        Log.d("VideoEditor", "startTime＝" + startTime);
        Log.d("VideoEditor", "endTime＝" + endTime);
        // When both ends come out 0 (handle at 0, no scroll, no clip yet), the earlier range, such
        // as 0 to movieDuration, is kept.
        if (startTime != 0 || endTime != 0) {
            videoRange[0] = startTime;
            videoRange[1] = endTime;
        }
        return videoRange;
    }


    /**
     * Every back press is consumed; with no job running it goes to handleBack, so a trim panel
     * closes before the screen does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while an FFmpeg job runs, so the activity cannot leave
        // mid-export.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isProcessing) {
                Toast.makeText(this, getResources().getString(R.string.ffmpeg_toast), Toast.LENGTH_SHORT).show();
                return true;
            }
            handleBack();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returning true on ACTION_DOWN is what keeps the MOVE and UP events of a drag coming to this
     * listener.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        // MOVE returns false so the scroll view scrolls itself; UP records the scroll offset and
        // seeks to the new start.
        if (v.getId() == R.id.hsv) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return false;
                case MotionEvent.ACTION_UP:
                    cursorOffset = v.getScrollX();
                    float[] range = computeVideoRange();
                    videoView.seekTo((int) (1000 * range[0]));
                    return true;
                default:
                    return false;
            }
        }

        // Drag distance is the down X minus the current X, both relative to the handle, so moving
        // the view along with the finger keeps the difference meaningful.
        if (v.getId() == R.id.r_point) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rightDownX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    rightMoveX = event.getX();
                    float rmoveDistance = rightDownX - rightMoveX;
                    // The right handle is capped 18 dp short of rightLimit and cannot come within
                    // minHandleGap of the left handle; at that bound it stays put.
                    if (v.getX() - rmoveDistance > rightLimit - AppDirUtils.dip2px(this, 18.0F)) {
                        v.setX(rightLimit - AppDirUtils.dip2px(this, 18.0F));
                    } else if (v.getX() - rmoveDistance < leftPoint.getX() + minHandleGap) {
                        v.setX(v.getX());
                    } else {
                        v.setX(v.getX() - rmoveDistance);
                    }
                    // The right shadow covers the space from the handle to rightLimit, minus the
                    // same 18 dp, and is pinned to the parent's right edge.
                    RelativeLayout.LayoutParams rightShadowParams = new RelativeLayout.LayoutParams(rightLimit - (int) v.getX() - AppDirUtils.dip2px(this, 18.0F), rightShadow.getHeight());
                    rightShadowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    rightShadow.setLayoutParams(rightShadowParams);
                    updateTrimTime();
                    return true;
                // The range is only written back on release; during the drag just clipDuration and
                // the label change.
                case MotionEvent.ACTION_UP:
                    videoRange = computeVideoRange();
                    videoView.seekTo((int) (videoRange[0] * 1000));
                    return true;
                default:
                    return false;
            }
        }

        // Mirror of the right handle: clamped at 0 and at minHandleGap before the right handle,
        // with a left shadow of the handle's X + 1 px.
        if (v.getId() == R.id.l_point) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    leftMoveX = event.getX();
                    float lmoveDistance = leftDownX - leftMoveX;

                    if (v.getX() - lmoveDistance < 0) {
                        v.setX(0);
                    } else if (v.getX() - lmoveDistance > rightPoint.getX() - minHandleGap) {
                        v.setX(v.getX());
                    } else {
                        v.setX(v.getX() - lmoveDistance);
                    }

                    RelativeLayout.LayoutParams leftShadowParams = new RelativeLayout.LayoutParams((int) v.getX() + 1, leftShadow.getHeight());
                    leftShadowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                    leftShadow.setLayoutParams(leftShadowParams);
                    updateTrimTime();
                    return true;
                case MotionEvent.ACTION_DOWN:
                    leftDownX = event.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                    videoRange = computeVideoRange();
                    videoView.seekTo((int) (videoRange[0] * 1000));
                    return true;
                default:
                    return false;
            }
        }

        // The music selection block moves between 0 and the track width minus its own width, so it
        // always stays fully inside the track.
        if (v.getId() == R.id.music_move) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    musicDownX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    musicMoveX = event.getX();
                    float movedX = musicDownX - musicMoveX;
                    if (v.getX() - movedX < 0) {
                        v.setX(0);
                    } else if (v.getX() - movedX > musicProView.getWidth() - musicMoveWidth) {
                        v.setX(musicProView.getWidth() - musicMoveWidth);
                    } else {
                        v.setX(v.getX() - movedX);
                    }

                    return true;
                case MotionEvent.ACTION_UP:
                    // Position to seconds uses the whole seconds of the music and the screen
                    // width. For example, 180500 ms gives 180, and X 540 on a 1080 px screen gives
                    // a start of 90 s and an end of 90 + movieDuration. Both players then seek and
                    // the music loop restarts.
                    musicRange[0] = (int) ((musicDuration / 1000 * v.getX()) / screenWidth);
                    musicRange[1] = musicRange[0] + movieDuration;
                    musicPlayer.seekTo((int) (musicRange[0] * 1000));
                    videoView.seekTo((int) (videoRange[0] * 1000));
                    handler.sendEmptyMessage(msgLoopMusic);
                    return true;

                default:
                    return false;

            }

        }

        // A second music selector: the handle moves between fixed dp bounds, and the progress view
        // and the time labels follow it.
        if (v.getId() == R.id.move) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveDownX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveTouchX = event.getX();
                    float moveDistance = moveDownX - moveTouchX;

                    // At either bound the progress is pinned to 0 or to the full width, but
                    // musicRange and the players are left unchanged.
                    if (v.getX() - moveDistance < AppDirUtils.dip2px(this, 15.0F)) {
                        v.setX(AppDirUtils.dip2px(this, 15.0F));
                        musicProgressView.setProgress(0f, musicMoveWidth);
                    } else if (v.getX() - moveDistance > screenWidth - AppDirUtils.dip2px(this, 55.0F)) {
                        v.setX(screenWidth - AppDirUtils.dip2px(this, 55.0F));
                        musicProgressView.setProgress(musicProgressView.getWidth(), musicMoveWidth);
                    } else {
                        v.setX(v.getX() - moveDistance);
                        musicProgressView.setProgress(v.getX() - moveDistance - AppDirUtils.dip2px(this, 15.0F), musicMoveWidth);
                        // The start is the handle's offset from its 15 dp left bound, scaled to
                        // the music's whole seconds across the progress view's width.
                        musicRange[0] = (int) ((musicDuration / 1000 * (v.getX() - AppDirUtils.dip2px(this, 15.0F))) / musicProgressView.getWidth());
                        // The slice is as long as the trimmed clip, or the whole movie when no
                        // trim has been measured yet.
                        if (clipDuration != 0) {
                            musicRange[1] = musicRange[0] + clipDuration;
                        } else {
                            musicRange[1] = musicRange[0] + movieDuration;
                        }

                        // A slice past the end of the music is moved back to end there. For
                        // example, with 120 s of music and a 30 s movie, a start of 100 s becomes
                        // 90 to 120.
                        if (musicRange[1] > musicDuration / 1000) {
                            musicRange[0] = musicDuration / 1000 - movieDuration;
                            musicRange[1] = musicDuration / 1000;
                        }
                        startTimeText.setText("" + (int) musicRange[0]);
                        endTimeText.setText("" + (int) musicRange[1]);

                        musicPlayer.seekTo((int) (musicRange[0] * 1000));
                        videoView.seekTo((int) (videoRange[0] * 1000));
                        handler.sendEmptyMessage(msgLoopMusic);
                    }

                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * The same handle-gap-to-seconds mapping as msgUpdateClip, without the re-seek, so it can run
     * on every MOVE event.
     */
    private void updateTrimTime() {
        if (movieDuration >= 60f) {
            clipDuration = (rightPoint.getX() - leftPoint.getX()) / trackWidth * 60f;
        } else {
            clipDuration = (rightPoint.getX() - leftPoint.getX()) / trackWidth * movieDuration;
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        editorTime.setText(numberFormat.format(clipDuration) + getResources().getString(R.string.second));
    }

    /**
     * Reads the duration, builds the thumbnail strip, sets the handle gap and range, and wires up
     * the player callbacks. Any failure, such as an unreadable file, is caught and only printed.
     */
    private void loadMovieInfo() {
        try {

            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(moviePath);
            // Integer division keeps whole seconds, so 45678 ms becomes 45.
            movieDuration = (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            Log.d("VideoEditor", "movieTime=" + movieDuration);
            retriever.release();
            float seconds;
            // Long movies get one thumbnail per 10 s (125 s gives 12 frames at 0, 10, …, 110).
            // Shorter ones always get 6, evenly spaced (30 s gives 0, 5, …, 25).
            if (movieDuration >= 60f) {
                thumbCount = ((int) movieDuration) / 10;
                seconds = 10f;
                loadThumbnails(thumbCount, seconds);
                // A sixth of the 60 s track is 10 s; for short movies 10 s is scaled to the track,
                // e.g. a third of it for 30 s.
                minHandleGap = trackWidth / 6;
            } else {
                thumbCount = 6;
                seconds = movieDuration / thumbCount;
                loadThumbnails(thumbCount, seconds);
                minHandleGap = 10f / movieDuration * trackWidth;
            }

            videoRange[0] = 0;
            videoRange[1] = movieDuration;
            // On reaching the end, playback restarts from the selected start rather than from 0.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    videoView.seekTo((int) (videoRange[0] * 1000));
                    videoView.start();
                }
            });

            // movieMediaPlayer becomes usable only from here; showMusicTrim and msgMuteMovie
            // depend on it being set.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    movieMediaPlayer = player;
                    videoView.requestFocus();
                    videoView.start();
                    Log.d("VideoEditor", "setOnPreparedListener");
                    // A recorded movie (source 1) always plays muted.
                    if (sourceFrom == 1) {
                        player.setVolume(0f, 0f);
                    }
                    // Music passed in with the intent starts together with the video; the player
                    // is only created when none exists yet.
                    if ((musicPlayer == null) && (musicPath != null)) {
                        musicPlayer = new MediaPlayer();
                        try {
                            musicPlayer.reset();
                            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            musicPlayer.setDataSource(musicPath);
                            musicPlayer.prepare();
                            musicPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(msgMuteMovie);
                }
            });

            videoView.setVideoURI(Uri.parse(moviePath));
            // Starts the end-of-range polling.
            handler.sendEmptyMessage(msgLoopVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs musicPath set and the views laid out, since the selection width is taken from
     * musicProgressView's measured width.
     */
    private void showMusicTrim() {
        saveButton.setVisibility(View.VISIBLE);
        musicView.setVisibility(View.VISIBLE);
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            try {
                musicPlayer.reset();
                musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
                musicPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A new music player silences the movie so only the track is heard.
            movieMediaPlayer.setVolume(0f, 0f);
        }
        musicDuration = musicPlayer.getDuration();
        Log.d("VideoEditor", "musicTime=" + musicDuration);
        Log.d("VideoEditor", "ditanceTime=" + clipDuration);
        if (clipDuration != 0) {
            // The selection width is the clip's share of the music. For example, a 900 px view, a
            // 30 s clip and 180000 ms of music give 150 px.
            musicMoveWidth = (int) (musicProgressView.getWidth() * (clipDuration * 1000) / musicDuration);
        } else {
            musicMoveWidth = (int) (musicProgressView.getWidth() * (movieDuration * 1000) / musicDuration);
        }

        Log.d("VideoEditor", "music_movieTimepro.getWidth()=" + musicProView.getWidth());
        Log.d("VideoEditor", "*1000=" + (movieDuration * 1000));
        Log.d("VideoEditor", "musicTime=" + musicDuration);
        Log.d("VideoEditor", "l=" + musicMoveWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(musicMoveWidth, musicMoveView.getHeight());
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        musicMoveView.setLayoutParams(params);
        musicMoveView.setOnTouchListener(this);
        // An end of 0 means no range has been chosen yet, so the default becomes the movie's
        // length from the start.
        if (musicRange[1] == 0) {
            musicRange[0] = 0;
            musicRange[1] = movieDuration;
        }
        Log.d("VideoEditor", "musicdata[0]=" + musicRange[0]);
        Log.d("VideoEditor", "musicTime=" + musicDuration);
        Log.d("VideoEditor", "emp.getWidth()=" + musicProgressView.getWidth());
        Log.d("VideoEditor", "music_move_weight=" + musicMoveWidth);
        startTimeText.setText("" + (int) musicRange[0]);
        endTimeText.setText("" + (int) musicRange[1]);

        // Converts the stored start back into pixels, so the view reopens where the last selection
        // was.
        musicProgressView.setProgress(musicRange[0] * 1000 / musicDuration * musicProgressView.getWidth(), musicMoveWidth);
    }

    /**
     * needCount empty rows are inflated on the calling thread first, so the strip has its width at
     * once. A background thread then fills one row per `total` seconds.
     */
    private void loadThumbnails(final int needCount, final float total) {
        final LayoutInflater inflater = LayoutInflater.from(this);

        for (int p = 0; p < needCount; p++) {
            View view = inflater.inflate(R.layout.v4_video_cut_item, thumbContainer, false);
            thumbContainer.addView(view);
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(moviePath);
                } catch (Exception e) {
                }
                // The loop runs over every child of the container, so it follows needCount only if
                // the container starts empty.
                for (int i = 0; i < thumbContainer.getChildCount(); ++i) {
                    View child = thumbContainer.getChildAt(i);
                    cutImageView = (ImageView) child.findViewById(R.id.imageView_cut_item);
                    // Each frame is trackWidth/6 wide and 50 dp high, taken at total × i seconds
                    // truncated to an int, e.g. 4.5 × 3 gives 13 s.
                    cutBitmap = extractFrame(moviePath, trackWidth / 6, AppDirUtils.dip2px(VideoEditorActivity2.this, 50.0F), (int) (total * i));
                    handler.sendEmptyMessage(MSG_SHOW_FRAME);
                    // The 100 ms pause gives the handler time to read cutImageView and cutBitmap
                    // before the next pass overwrites them.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns null for an empty path, a missing file, or no frame at that time, so callers must
     * accept a null bitmap.
     */
    public Bitmap extractFrame(String videoPath, int width, int height, int offsetSeconds) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        File video = new File(videoPath);
        if (!video.exists()) {
            return null;
        }

        // The retriever expects microseconds, so seconds are multiplied by a million.
        // OPTION_CLOSEST_SYNC takes the nearest sync frame, not an exact one.
        Bitmap bitmap = retriever.getFrameAtTime(offsetSeconds * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {
            return null;
        }
        // The scale goes to exactly width × height, whatever the source aspect ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }


    /**
     * The callbacks are cleared before videoView is set to null, so none of them can run against
     * the null field later.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.suspend();
            videoView.stopPlayback();
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
            if (playLayout != null)
                playLayout.removeAllViews();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);
        Log.d("VideoEditor", "onDestroy");
        super.onDestroy();
    }

    /**
     * Re-running msgUpdateClip on each resume recomputes the clip label and seeks the video back
     * to the selected start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(msgUpdateClip);
        if (musicPlayer != null) {
            // The music start is cast to whole seconds before scaling, like the loop messages.
            musicPlayer.seekTo((int) musicRange[0] * 1000);
            musicPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying())
            videoView.pause();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * Checks, in order: the selected range must be at least 10 s, the movie must be at least 10 s,
     * and a movie over 60 s must not have a clip over 60 s; each failure only shows a toast.
     */
    private void exportVideo() {

        if (((int) (videoRange[1] - videoRange[0])) < 10) {
            Toast.makeText(this, getResources().getString(R.string.video_need_10supdate), Toast.LENGTH_SHORT).show();
            return;
        }

        if (movieDuration < 10f) {
            Toast.makeText(this, getResources().getString(R.string.video_need_10s_no_update), Toast.LENGTH_SHORT).show();
            return;
        }

        if (movieDuration > 60f) {
            if (clipDuration > 60f) {
                Toast.makeText(this, getResources().getString(R.string.video_toolong), Toast.LENGTH_SHORT).show();
                return;
            }

        }


        // Without music: a saved trim is cut; a movie under 60 s is uploaded untouched; a longer
        // one is cut to its first 60 s.
        if (musicPath == null) {
            if (saveRequested) {
                File outputFile = new File("/sdcard/DCIM/Camera/LG_" + System.currentTimeMillis() + ".mp4");
                cutClip(moviePath, (int) videoRange[0], (int) (videoRange[1] - videoRange[0]), outputFile.getAbsolutePath());
            } else {
                if (movieDuration < 60f) {
                    outputPath = moviePath;
                    handler.sendEmptyMessage(msgUpload);
                } else {
                    // videoRange is overwritten here, so the on-screen range no longer matches
                    // after this export.
                    videoRange[0] = 0f;
                    videoRange[1] = 60f;
                    File outputFile = new File("/sdcard/DCIM/Camera/LG_" + System.currentTimeMillis() + ".mp4");
                    cutClip(moviePath, (int) videoRange[0], (int) (videoRange[1] - videoRange[0]), outputFile.getAbsolutePath());
                }
            }
        } else {
            // With music, the audio slice length is the shorter of the two slices, except that a
            // zero-length music slice takes the video length. For example, video 20 s and music 30
            // s give 20 s of audio, and video 30 s and music 15 s give 15 s.
            ComposeHelper.prepare();
            int v_time = (int) (videoRange[1] - videoRange[0]);//视频截取时长
            int m_time = (int) (musicRange[1] - musicRange[0]);//音频截取时长
            if (m_time > v_time) {
                composeClips(musicPath, (int) musicRange[0], v_time, moviePath, (int) videoRange[0], v_time, ComposeHelper.getOutputPath());
            } else if (m_time < v_time) {
                if (m_time != 0) {
                    composeClips(musicPath, (int) musicRange[0], m_time, moviePath, (int) videoRange[0], v_time, ComposeHelper.getOutputPath());
                } else {
                    composeClips(musicPath, (int) musicRange[0], v_time, moviePath, (int) videoRange[0], v_time, ComposeHelper.getOutputPath());
                }
            } else if (m_time == v_time) {
                composeClips(musicPath, (int) musicRange[0], v_time, moviePath, (int) videoRange[0], v_time, ComposeHelper.getOutputPath());
            }
        }
    }


    /**
     * Both numbers are whole seconds; duration times a million is passed to FFmpegCmd as the job's
     * total length in microseconds.
     */
    private void cutClip(String inputPath, int startSeconds, int duration, String outputPath) {
        isProcessing = true;
        // -ss and -t come before -i, so they apply to that input.
        String[] command = {
                "ffmpeg",
                "-ss", AppDirUtils.formatSeconds(startSeconds),
                "-t", AppDirUtils.formatSeconds(duration),
                "-i", inputPath,
                outputPath
        };
        // The msgUpload step that follows success copies whatever this field holds.
        this.outputPath = outputPath;
        maskView.setVisibility(View.VISIBLE);
        FFmpegCmd.exec(command, duration * 1000000L, ffmpegListener);
    }

    /**
     * Same flow as cutClip, with two inputs: the music slice first and the video slice second,
     * each limited by its own -ss and -t.
     */
    private void composeClips(String audioPath, int audioStartSeconds, int audioDuration, String videoPath, int videoStartSeconds, int videoDuration, String outputPath) {
        isProcessing = true;
        String[] command = {
                "ffmpeg",
                "-ss", AppDirUtils.formatSeconds(audioStartSeconds),
                "-t", AppDirUtils.formatSeconds(audioDuration),
                "-i", audioPath,
                "-ss", AppDirUtils.formatSeconds(videoStartSeconds),
                "-t", AppDirUtils.formatSeconds(videoDuration),
                "-i", videoPath,
                outputPath
        };

        StringBuffer stringBuffer = new StringBuffer();
        for (String str : command) {
            stringBuffer.append(str).append(" ");
        }
        Log.d("VideoEditor", "sb=" + stringBuffer.toString());
        // The command is logged with spaces joined, for reading only; exec gets the array as is.
        this.outputPath = outputPath;
        maskView.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.compose_videoing));
        FFmpegCmd.exec(command, videoDuration * 1000000L, ffmpegListener);
    }


    private void addWatermark() {
        isProcessing = true;

        String[] command = {
                "ffmpeg",
                "-i",
                LingGanData.videoDir + "a.mp4",//视频文件
                "-vf",
                "\"movie=" + LingGanData.videoDir + "b.mov [watermark]; [in][watermark] overlay=0:0\"",//水印文件
                "-strict",
                "-2",
                LingGanData.videoDir + "c.mp4"//输出文件
        };
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : command) {
            stringBuffer.append(str).append(" ");
        }
        Log.d("VideoEditor", "sb=" + stringBuffer.toString());
        maskView.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.compose_videoing));
        FFmpegCmd.exec(command, 1000000L, ffmpegListener);
    }

    /**
     * The three callbacks share composeProgress and isProcessing with the UI. Success always goes
     * on to the copy-and-upload step.
     */
    FFmpegCallback ffmpegListener = new FFmpegCallback() {
        @Override
        public void onSuccess() {
            LingGanData.videoComposed = true;
            isProcessing = false;
            handler.sendEmptyMessage(msgUpload);
        }

        @Override
        public void onFailure() {
            // Clearing isProcessing lets back work again. The view changes are posted, so they run
            // on the UI thread whatever thread delivers the failure.
            isProcessing = false;
            // The progress mask comes down, with a message, so the user can try again.
            maskView.post(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(View.GONE);
                    Toast.makeText(VideoEditorActivity2.this, R.string.compose_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onProgress(float progress) {
            // progress is a fraction, so 0.42 gives 42%; anything over 100 is shown as 0.
            composeProgress = (int) (100f * progress);
            if (composeProgress > 100) {
                composeProgress = 0;
            }
            handler.sendEmptyMessage(msgComposeProgress);
            Log.d("VideoEditor", "progress=" + (100f * progress));
        }
    };


    /**
     * Either way the player is reset and prepared again from musicPath, so a newly chosen track
     * replaces the old one; prepare() blocks until the file is ready.
     */
    private void playMusicFromStart() {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            try {
                musicPlayer.reset();
                musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
                musicPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                musicPlayer.reset();
                musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
                musicPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new track always starts with a slice of movie length from 0, and the move handle goes back
     * to its left bound.
     */
    @Override
    public void onMusicSelected(String path) {
        musicPath = path;
        musicSelected = true;
        musicRange[0] = 0;
        musicRange[1] = movieDuration;
        moveHandle.setX(AppDirUtils.dip2px(this, 15.0F));
        handler.sendEmptyMessage(msgPlayMusic);
        Log.d("VideoEditor", "musicPath" + musicPath);
    }


    /**
     * Saving keeps the selection, unlike handleBack; both ranges stay as set for exportVideo.
     */
    private void saveEdit() {
        if (editMode == modeVideoTrim) {
            // The same 10 s minimum that exportVideo enforces, checked here so an invalid trim is
            // never marked as saved.
            if ((videoRange[1] - videoRange[0]) < 10) {
                Toast.makeText(this, getResources().getString(R.string.video_need_10s), Toast.LENGTH_LONG).show();
                return;
            }
            saveRequested = true;
            editMode = modeMain;
            restoreMainPanels();

        } else if (editMode == modeMusicTrim) {
            editMode = modeMain;
            restoreMainPanels();
        }
    }

}
