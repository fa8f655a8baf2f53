/*
 * Records video from the device camera in segments, with a live preview on a SurfaceView, and can
 * play a passed-in video while recording. Session state lives in the static RecordState: camera
 * id, recorded seconds, segment lists and the first-record flag. That state outlives this
 * activity, which the shutter finishes and restarts between segments. startPreview opens and
 * unlocks the camera once surfaceReady is set, and prepareRecorder hands the camera to a new
 * MediaRecorder. onPause, stopRecording and onDestroy release the camera. The finish button merges
 * the segments through VideoMerger and opens AppMoviePreview; back goes to V4AppMusic through
 * CameraHandler message 0.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.status.RecordState;
import com.velrario.app.linggan.model.VideoInfo;
import com.velrario.app.linggan.util.FileUtils;
import com.velrario.app.linggan.util.VideoMerger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 录制自定义视频界面
 *
 */
@SuppressLint("SdCardPath")
public class AppCamera extends Activity implements View.OnClickListener {

    private final static String TAG = "AppCamera";
    private SurfaceView previewView; // 图像展示
    private View header; // 标题栏
    private View timerArea; // 倒计时区域
    private TextView timerText; // 倒计时
    private View tipsView; // 倒计时旁闪烁的提示
    ImageView shutterButton; // 开始录制按钮
    private ImageView deleteButton; // 删除按钮
    ImageView finishButton; // 完成按钮
    private TextView shutterTips; // 开始录制按钮下的提示
    private ProgressBar progressBar; // 进度条

    private Camera camera; // 相机
    private MediaRecorder recorder; // 视频recorder
    private SurfaceHolder surfaceHolder; // view的holder

    private String outputPath;// 视频输出路径

    /**
     * Set each time startPreview opens the camera; the switch button ignores taps that come within
     * 1000 ms of it.
     */
    private long previewStartTime; // 图像展示时间

    /**
     * Toggled by each accepted switch tap; when true the next switch goes to camera id 0,
     * otherwise to id 1.
     */
    private boolean frontCamera = false; // 前置相机
    /**
     * Becomes true only after recorder.start() succeeds, and is cleared in stopRecording. While it
     * is true, back shows a toast, and switch and delete are ignored.
     */
    boolean recording = false; // 正在录制标记
    boolean surfaceReady = false; // surface视图已经准备完毕
    /**
     * With exactly one camera, the id is forced to 0 in onCreate and the switch button does
     * nothing.
     */
    private boolean singleCamera = false; // 单一摄像头
    /**
     * Blocks startPreview from reopening the camera. releaseCamera clears it, and so does the
     * switch handler before it reopens.
     */
    private boolean previewStarted = false;// 已展示

    private VideoInfo videoInfo; // 待录制视频本地对象
    /**
     * Runs message 0 (leave to V4AppMusic) and the delayed timerTask; it is cleared before any
     * finish so neither runs afterwards.
     */
    CameraHandler handler = new CameraHandler(this); // 主handler
    /**
     * Plays the VideoInfo file passed in; it is stopped and released in stopRecording and
     * onDestroy.
     */
    MediaPlayer player = null; // 媒体文件
    private SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(
            this); // 显示内容变动监听

    /**
     * Passed with each segment to RecordState.addSegment. The shutter's stop branch acts only when
     * this is at least 1.
     */
    int segmentCount = 0; // 视频段

    Runnable timerTask = new TimerRunnable(this); // 计时器任务

    /**
     * Two-tap delete: the first tap only marks the last segment on the progress bar and sets this,
     * the second removes it.
     */
    private boolean pendingDelete = false; // 待删除

    @Override
    protected void onDestroy() {
        // Queued messages and timer ticks are dropped first so none runs against the recorder,
        // player or camera released below.
        handler.removeCallbacksAndMessages(null);
        // A recorder still held here means a recording is running. Its listeners are cleared
        // before stop() so no callback arrives during teardown.
        if (recorder != null) {
            recorder.setOnInfoListener(null);
            recorder.setOnErrorListener(null);
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        releaseCamera();
        super.onDestroy();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d("bobowa", "oncreate");
        setContentView(R.layout.app_camera);

        previewView = (SurfaceView) findViewById(R.id.camera_preview);
        findViewById(R.id.back).setOnClickListener(this);
        timerArea = findViewById(R.id.timer_area);
        timerArea.setVisibility(View.INVISIBLE);
        header = findViewById(R.id.header);
        progressBar = (ProgressBar) findViewById(R.id.record_pro);

        // With one camera, id 0 is forced because the switch button, which would set another id,
        // is disabled.
        singleCamera = Camera.getNumberOfCameras() == 1; // 是否仅有一个摄像头
        if (singleCamera) {
            RecordState.cameraId = 0;
        }

        shutterButton = (ImageView) findViewById(R.id.record_shutter);
        shutterButton.setVisibility(View.INVISIBLE);
        // 开始录制按钮
        shutterButton.setOnClickListener(this);
        // 删除按钮
        deleteButton = (ImageView) findViewById(R.id.record_delete);
        deleteButton.setOnClickListener(this);
        // 完成按钮
        finishButton = (ImageView) findViewById(R.id.record_finish);
        finishButton.setOnClickListener(this);

        // A fresh session resets RecordState and shows the header. Otherwise the activity was
        // restarted between segments and shows the timer, progress bar and edit buttons.
        if (RecordState.firstRecord) { // 录制视频
            RecordState.reset();
            header.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            timerArea.setVisibility(View.INVISIBLE);
            shutterButton.setImageResource(R.drawable.v4_btn_record_a_click);
        } else { // 编辑视频
            deleteButton.setImageResource(R.drawable.v4_btn_delete_a);
            // Finish is shown active only once enough has been recorded, e.g. with minSeconds 10 a
            // session at 12 s gets the clickable image.
            if (RecordState.recordedSeconds >= RecordState.minSeconds) {
                finishButton.setImageResource(R.drawable.v4_btn_finish_click);
            } else {
                finishButton.setImageResource(R.drawable.v4_btn_finish_hui);
            }
            timerArea.setVisibility(View.VISIBLE);
            header.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            shutterButton.setImageResource(R.drawable.v4_btn_record_c_click);
        }

        // 切换相机
        findViewById(R.id.switch_camera).setOnClickListener(this);

        shutterTips = (TextView) findViewById(R.id.record_shutter_tips);

        Intent intent = getIntent();

        timerText = (TextView) findViewById(R.id.record_timer);
        tipsView = findViewById(R.id.record_tips);

        // When the passed video's file exists, the player is prepared asynchronously and the
        // shutter stays invisible here. Only the else branch shows the shutter.
        videoInfo = (VideoInfo) intent
                .getSerializableExtra("VideoInfo");
        // 处理传进来的视频文件
        if (videoInfo != null && new File(FileUtils.getVideoFilePath(videoInfo)).exists()) {
            player = new MediaPlayer();
            try {
                player.reset();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(FileUtils.getVideoFilePath(videoInfo));
                player.setOnPreparedListener(new PreparedListener(this));
                // 准备播放
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Remaining seconds, e.g. maxSeconds 30 and recordedSeconds 12 give "18s".
            timerText.setText("" + (RecordState.maxSeconds - RecordState.recordedSeconds) + "s");
            shutterButton.setVisibility(View.VISIBLE);
        }

        // The progress bar counts whole seconds, so its range is 0..maxSeconds.
        progressBar.setMax(RecordState.maxSeconds);
        progressBar.setProgress(RecordState.recordedSeconds);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 停止录制
        if (recording) {
            // Recording is stopped before the camera is released because the recorder is using it.
            stopRecording();
        }
        // 释放相机资源
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The surface callback is attached on every resume; startPreview returns early until the
        // surface is ready.
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        startPreview();
    }

    /**
     * 开始预览
     */
    final void startPreview() {
        // Opens the camera only when none is held and the surface is ready. previewStarted blocks
        // reopening until releaseCamera clears it.
        if (camera == null && surfaceReady) {
            if (previewStarted) {

            } else {
                // Opens whichever camera RecordState.cameraId names: 1 is treated as front and 0
                // as back.
                camera = Camera.open(RecordState.cameraId);
                Camera.Parameters parameters = camera.getParameters();
                // For the front camera, the preview size comes from RecordState.choosePreviewSize;
                // when that returns null the camera's default preview size is left in place.
                if (RecordState.cameraId == 1) {
                    List<Camera.Size> sizes = parameters
                            .getSupportedPreviewSizes();
                    Camera.Size size = RecordState.choosePreviewSize(this,
                            sizes);
                    if (size != null) {
                        parameters.setPreviewSize(size.width, size.height);
                    } else {
                        size = sizes.get(2);
                    }
                    camera.setParameters(parameters);
                }
                // The back camera also gets continuous video focus before its preview size is
                // chosen the same way.
                if (RecordState.cameraId == 0) {
                    parameters
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    List<Camera.Size> sizes = parameters
                            .getSupportedPreviewSizes();
                    Camera.Size size = RecordState.choosePreviewSize(this,
                            sizes);
                    if (size != null) {
                        parameters.setPreviewSize(size.width, size.height);
                    } else {
                        size = sizes.get(1);
                    }
                    camera.setParameters(parameters);
                }
                // Rotates the preview 90 degrees to match the locked portrait orientation.
                camera.setDisplayOrientation(90);
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage());
                }
                camera.startPreview();
                // Unlocking lets MediaRecorder.setCamera take this camera in prepareRecorder;
                // releaseCamera locks it again before release.
                camera.unlock();
                // Starts the 1000 ms window in which camera switching is refused.
                previewStartTime = System.currentTimeMillis();
                previewStarted = true;
            }
        } else {
            Log.d(TAG, "startPreview will return");
        }
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                // The display is detached and the preview stopped before lock() reclaims the
                // camera from any recorder and release() frees it.
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
            // Clearing this lets the next startPreview open a camera again.
            previewStarted = false;
        }

    }

    /**
     * 准备录制
     */
    @SuppressLint("SdCardPath")
    private void prepareRecorder() {
        // Each segment gets a new recorder, which stopRecording releases.
        recorder = new MediaRecorder();
        recorder.reset();
        // The camera is null after stopRecording or onPause released it; startPreview reopens it
        // if the surface is ready.
        if (camera == null) {
            startPreview();
        }
        recorder.setCamera(camera);

        // Without a passed video, both microphone and camera are recorded. The sources must be set
        // before setProfile, which sets the output format, encoders, size and bit rate from the
        // 480P profile.
        if (videoInfo == null) {
            // Step 2: 这两项需要放在setOutputFormat之前
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Step 3: 设置编码参数
            if (RecordState.cameraId == 1) {

                // Orientation hint 270 for the front camera and 90 for the back one make the saved
                // file play upright in portrait.
                recorder.setOrientationHint(270);
                recorder.setProfile(CamcorderProfile
                        .get(RecordState.cameraId,
                                CamcorderProfile.QUALITY_480P));
                CamcorderProfile ff = CamcorderProfile
                        .get(RecordState.cameraId,
                                CamcorderProfile.QUALITY_480P);
                Log.d("bobowa", "ff.videoBitRate=" + ff.videoBitRate);
                Log.d("bobowa", "ff.videoFrameHeight=" + ff.videoFrameHeight);
                Log.d("bobowa", "ff.videoFrameWidth=" + ff.videoFrameWidth);

            }

            if (RecordState.cameraId == 0) {

                recorder.setOrientationHint(90);
                recorder.setProfile(CamcorderProfile
                        .get(RecordState.cameraId,
                                CamcorderProfile.QUALITY_480P));
                CamcorderProfile ff = CamcorderProfile
                        .get(RecordState.cameraId,
                                CamcorderProfile.QUALITY_480P);
                Log.d("bobowa", "ff.videoBitRate=" + ff.videoBitRate);
                Log.d("bobowa", "ff.videoFrameHeight=" + ff.videoFrameHeight);
                Log.d("bobowa", "ff.videoFrameWidth=" + ff.videoFrameWidth);

            }
        } else {
            // With a passed video, only the camera is recorded, so segments have no audio track.
            // Format, bit rate, size and H.264 encoder are set one by one from the 480P profile.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // 设置录制视频的方向
            if (RecordState.cameraId == 1) {
                recorder.setOrientationHint(270);
            }

            if (RecordState.cameraId == 0) {
                recorder.setOrientationHint(90);
            }

            // 使用480P配置的码率和分辨率
            CamcorderProfile profile = CamcorderProfile
                    .get(RecordState.cameraId,
                            CamcorderProfile.QUALITY_480P);
            // The output format must be set before the bit rate, size and encoder that follow.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncodingBitRate(profile.videoBitRate);
            recorder.setVideoSize(profile.videoFrameWidth,
                    profile.videoFrameHeight);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        }
        // Caps a segment at the full session length in ms, e.g. maxSeconds 30 gives 30000.
        recorder.setMaxDuration(RecordState.maxSeconds * 1000);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());

        // Step 4: 设置视频文件保存的路径
        File tmpFile = new File("/sdcard/vic/recorder_tmp/");
        // Each segment gets its own file named by the current time, e.g. VID_<millis>.mp4, so
        // segments never overwrite each other.
        outputPath = tmpFile.getPath() + File.separator + "VID_"
                + System.currentTimeMillis() + ".mp4";
        recorder.setOutputFile(outputPath);

    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // Cleared first so a restarted activity opens in edit mode rather than resetting the
        // session.
        RecordState.firstRecord = false;
        shutterTips.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (recorder != null) {
            try {
                // prepare() must come before start(). If either throws, the recorder is released
                // and nulled so stopRecording and onDestroy skip it.
                recorder.prepare();
                recorder.start();
                recording = true;
            } catch (Exception e) {
                recording = false;
                // The recorder that failed is released, so no later stop() runs on it.
                recorder.release();
                recorder = null;
                Log.e(TAG, e.getMessage());
            }
        }
        if (player != null) {
            player.setOnSeekCompleteListener(new SeekCompleteListener(this));
            // Seeks the passed video to the time already recorded, e.g. 12 s gives 12000 ms, so it
            // lines up with the new segment.
            player.seekTo(RecordState.recordedSeconds * 1000);
        }
        // Keeps the screen on while recording; stopRecording clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        header.setVisibility(View.INVISIBLE);
        timerArea.setVisibility(View.VISIBLE);
        shutterButton.setImageResource(R.drawable.v4_btn_record_b_click);
    }

    /**
     * 停止录制
     */
    final void stopRecording() {
        shutterTips.setText(getResources().getString(
                R.string.camera_button_tips_click_record_start));
        progressBar.setVisibility(View.INVISIBLE);
        if (recorder != null) {
            // Listeners are removed before stop() so no info or error callback reaches a recorder
            // being released.
            recorder.setOnInfoListener(null);
            recorder.setOnErrorListener(null);
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        // The camera is released after every segment; the next prepareRecorder reopens it through
        // startPreview.
        releaseCamera();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // When the segment file exists, an event "1021" is sent with its name, size in bytes and
        // the seconds recorded so far.
        HashMap<String, String> map = new HashMap<String, String>();
        File file = new File(outputPath);

        if (file != null && file.exists()) {
            map.put("视频名称", file.getName());
            map.put("视频尺寸", file.length() + "");
            map.put("视频时长", RecordState.recordedSeconds + "");
            UILApplication.instance.sendEventWithParams("1021", map);
        }

        shutterButton.setImageResource(R.drawable.v4_btn_record_c_click);
        recording = false;
        // Stops the pending timer tick before the segment is registered.
        handler.removeCallbacks(timerTask);
        // Registers this segment's file with RecordState under segmentCount.
        RecordState.addSegment(outputPath, segmentCount);
    }

    /**
     * 刷新倒计时
     */
    final void updateTimer() {
        // Shows seconds left, the same way onCreate does.
        timerText.setText("" + (RecordState.maxSeconds - RecordState.recordedSeconds) + "s");

        // Flipping visibility on every call makes the tips view blink when this runs once per
        // tick.
        if (tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.INVISIBLE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }

        progressBar.setMax(RecordState.maxSeconds);
        progressBar.setProgress(RecordState.recordedSeconds);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed; any other key returns false and gets default handling.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Leaving during a recording is refused with a toast; otherwise message 0 leaves the
            // screen.
            if (recording) {
                Toast.makeText(this,
                        getResources().getText(R.string.on_camera_exit_tips),
                        Toast.LENGTH_SHORT).show();
            } else {
                handler.sendEmptyMessage(0);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                handler.sendEmptyMessage(0);
                break;
            }
            // 切换摄像头
            case R.id.switch_camera: {
                Log.d("bobowa", "touch");
                // 录制中或距上次开启预览不足1秒时不切换
                if (!recording && System.currentTimeMillis() - previewStartTime >= 1000
                        && !singleCamera) {
                    if (frontCamera) {
                        // previewStarted is cleared so startPreview, after releaseCamera, opens
                        // the other camera.
                        previewStarted = false;
                        RecordState.cameraId = 0;
                        releaseCamera();
                        startPreview();
                    } else {
                        previewStarted = false;
                        RecordState.cameraId = 1;
                        releaseCamera();
                        startPreview();
                    }
                    frontCamera = !frontCamera;
                }
                break;
            }
            // 删除上一个视频段
            case R.id.record_delete: {
                // Delete needs a stopped recording and at least one segment with recorded time.
                if (!recording) {
                    if (RecordState.recordedSeconds > 0
                            && RecordState.segmentTotal > 0) {
                        deleteLastSegment();
                    }
                }
                break;
            }
            // 开始录制按钮
            case R.id.record_shutter: {
                if (recording) {
                    // Stopping a segment restarts the activity, which, since firstRecord is now
                    // false, reopens in edit mode ready for the next one.
                    if (segmentCount >= 1) {
                        stopRecording();
                        restartActivity();
                    }
                } else {
                    // While recording, delete is greyed. Finish shows active only if the time
                    // already recorded reaches minSeconds.
                    deleteButton.setImageResource(R.drawable.v4_btn_delete_hui);
                    if (RecordState.recordedSeconds >= RecordState.minSeconds) {
                        finishButton.setImageResource(R.drawable.v4_btn_finish_click);
                    } else {
                        finishButton.setImageResource(R.drawable.v4_btn_finish_hui);
                    }
                    prepareRecorder();
                    startRecording();
                    // The first timer tick is scheduled one second after recording starts.
                    handler.postDelayed(timerTask, 1000);
                }
                break;
            }
            // 编辑完成
            case R.id.record_finish: {
                // Finish needs at least 10 recorded seconds. A running recording is stopped first
                // so its segment is merged too.
                if (RecordState.recordedSeconds >= 10) {
                    if (!recording) { // 不是正在录制当中
                        mergeAndFinish();
                    } else { // 正在录制当中
                        stopRecording();
                        mergeAndFinish();
                    }
                }
                break;
            }
        }
    }

    /**
     * 删除最后一个视频段
     */
    private void deleteLastSegment() {

        // The first tap previews the removal. For example, with 18 s recorded and a last segment
        // of 6 s, progress drops to 12 and the secondary bar shows 18.
        if (!pendingDelete) { // 之前的状态尚未删除
            deleteButton.setImageResource(R.drawable.v4_btn_delete_click);
            progressBar.setProgress(RecordState.recordedSeconds
                    - RecordState.segmentDurations.get(RecordState.segmentTotal - 1));
            progressBar.setSecondaryProgress(RecordState.recordedSeconds);
            pendingDelete = true;
        } else { // 开始删除
            // On the second tap, segmentTotal is zero only if RecordState changed in between; then
            // a toast is shown.
            if (RecordState.segmentTotal == 0) { // 没有可删除的文件
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.camera_no_pre_file),
                        Toast.LENGTH_SHORT).show();
            } else {
                // RecordState drops the last segment, then the bar, timer and buttons are redrawn
                // from its new totals.
                RecordState.removeLastSegment();
                progressBar.setProgress(RecordState.recordedSeconds);
                progressBar.setSecondaryProgress(0);
                timerText.setText("" + (RecordState.maxSeconds - RecordState.recordedSeconds)
                        + "s");
                deleteButton.setImageResource(R.drawable.v4_btn_delete_a);
                pendingDelete = false;

                if (RecordState.recordedSeconds >= RecordState.minSeconds) {
                    finishButton
                            .setImageResource(R.drawable.v4_btn_finish_click);
                } else {
                    finishButton.setImageResource(R.drawable.v4_btn_finish_hui);
                }
                // With no segments left, the screen returns to its first-record look with delete
                // and finish greyed.
                if (RecordState.segmentTotal == 0) {
                    shutterButton
                            .setImageResource(R.drawable.v4_btn_record_a_click);
                    timerArea.setVisibility(View.INVISIBLE);
                    header.setVisibility(View.VISIBLE);
                    deleteButton
                            .setImageResource(R.drawable.v4_btn_delete_hui);
                    finishButton.setImageResource(R.drawable.v4_btn_finish_hui);
                }
            }
        }
    }

    /**
     * 重新启动Activity
     */
    private void restartActivity() {
        // Pending messages are dropped, this instance finishes, and a new one starts with the same
        // VideoInfo so its video comes along.
        handler.removeCallbacksAndMessages(null);
        finish();
        Intent intent = new Intent(this, AppCamera.class);
        if (videoInfo != null) {
            intent.putExtra("VideoInfo", videoInfo);
        }
        startActivity(intent);
    }

    /**
     * 合并并结束
     */
    final void mergeAndFinish() {
        // With no segment files, a toast is shown. Below minSeconds another toast is shown and
        // nothing is merged.
        if (RecordState.segmentFiles.isEmpty()) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.camera_no_file_to_make),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (RecordState.recordedSeconds < RecordState.minSeconds) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.camera_record_time_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Segments are merged into a timestamped file in the same directory as the
                // segments.
                String makeOutputPath = "/sdcard/vic/recorder_tmp/merge"
                        + System.currentTimeMillis() + ".mp4";
                VideoMerger.merge(makeOutputPath,
                        RecordState.segmentFiles);
                // With a passed video, VideoMerger.mergeWithVideo combines it with the merged
                // segments. Otherwise the merged file is renamed to RecordState.finalVideoPath.
                if (videoInfo != null) {
                    VideoMerger.mergeWithVideo(videoInfo, makeOutputPath);
                } else {
                    File srcVideo = new File(makeOutputPath);
                    srcVideo.renameTo(new File(RecordState.finalVideoPath));
                }

                // The preview screen opens only when the final file exists. RecordState is reset
                // afterwards either way.
                if (new File(RecordState.finalVideoPath).exists()) {
                    Intent intent = new Intent(this, AppMoviePreview.class);
                    intent.putExtra("movie_path", RecordState.finalVideoPath);
                    if (videoInfo != null) {
                        intent.putExtra("VideoInfo", videoInfo);
                    }
                    // "from" is set to 1 for AppMoviePreview.
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    handler.removeCallbacksAndMessages(null);
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                }
                RecordState.reset();
            }
        }
    }

    /**
     * 返回V4AppMusic界面的Handler
     *
     */
    static class CameraHandler extends Handler {

        /**
         * A weak reference so queued messages don't keep a finished activity in memory; messages
         * for a collected activity are dropped.
         */
        WeakReference<AppCamera> cameraRef = null;

        public CameraHandler(AppCamera camera) {
            this.cameraRef = new WeakReference<AppCamera>(camera);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCamera camera = cameraRef.get();
            if (camera == null) {
                return;
            }
            switch (msg.what) {
                // Message 0 ends the session: it resets RecordState, opens V4AppMusic, clears the
                // queue and finishes.
                case 0:
                    RecordState.reset();
                    camera.startActivity(new Intent(camera, V4AppMusic.class));
                    camera.handler.removeCallbacksAndMessages(null);
                    camera.finish();
                    camera.overridePendingTransition(R.anim.out1, R.anim.out2);
                    break;
            }
        }

    }
}
