/*
 * Runs a segmented recording session around the shared RecordState. Each press of record opens a
 * MediaRecorder on the preview camera, writes a new MP4 under RecordState.TMP_DIR, starts the
 * music at the total recorded time and ticks once a second. Each stop saves the segment with its
 * seconds. The total is capped at MAX_SECONDS and must reach RecordState.minSeconds before finish
 * merges all segments on a worker thread and passes the result on. The camera follows the preview
 * surface's lifetime, and the beauty setters only fill the beauty map.
 */
package com.faceunity.fulivedemo;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.status.RecordState;
import com.velrario.app.linggan.ui.VideoEditorActivity2;
import com.velrario.app.linggan.util.VideoMerger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The beauty camera: records segments with the camera while the chosen music ("BGM") plays, joins
 * them and opens VideoEditorActivity2 with the movie and the music. The beauty rendering engine is
 * not part of this program; the chosen levels, effect and filter are kept in {@link #beauty}.
 */
public class FUDualInputToTextureExampleActivity2 extends FUBaseUIActivity2 implements SurfaceHolder.Callback {

    private static final String TAG = "FUDualInput";
    /**
     * Cap on the session total in seconds; it is also the progress bar's maximum and the point at
     * which tick stops recording.
     */
    private static final int MAX_SECONDS = 60;
    /**
     * Each key holds the last value set. Levels given as value and range are stored as a float
     * from 0 to 1, so 30 of 100 becomes 0.3.
     */
    public final Map<String, Object> beauty = new HashMap<String, Object>();
    /**
     * Music file from the launching intent's "BGM" extra; null means recording without music, and
     * the value is passed on to the editor unchanged.
     */
    private String bgmPath;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder recorder;
    private MediaPlayer bgmPlayer;
    private String segmentPath;
    /**
     * Seconds counted for the current segment only; they are saved with segmentPath when the
     * segment stops.
     */
    private int segmentSeconds;
    /**
     * True only between a successful recorder.start() and stopRecording; it guards delete, camera
     * switching and repeated stops.
     */
    private boolean recording;
    private final Handler timerHandler = new Handler();

    /**
     * Runs on the main thread one second after start and then every second. It counts whole
     * seconds, so a segment stopped after 1.5 s records 1.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            RecordState.recordedSeconds++;
            segmentSeconds++;
            showTime();
            // At the cap the segment is closed here: with 55 s already saved, a new segment stops
            // on its fifth tick, at 60.
            if (RecordState.recordedSeconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hintHandler = new Handler();
        bgmPath = getIntent().getStringExtra("BGM");
        // Starts a fresh session in the shared RecordState before the first showTime reads it.
        RecordState.reset();
        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        // The camera is opened only once the surface exists, in surfaceCreated, and released when
        // the surface goes.
        surfaceHolder.addCallback(this);
        recordDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is ignored while a segment is recording, because that segment is not in
                // RecordState yet.
                if (!recording && RecordState.segmentTotal > 0) {
                    RecordState.removeLastSegment();
                    showTime();
                }
            }
        });
        recordFinishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecording();
            }
        });
        showTime();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera() {
        // Makes repeated calls harmless: startRecording calls this again while the preview camera
        // is usually already open.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(RecordState.cameraId);
            // Portrait preview; the recorded file gets its own rotation from setOrientationHint.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            systemErrorText.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, "camera: " + e);
            systemErrorText.setVisibility(View.VISIBLE);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void showTime() {
        recordProgress.setMax(MAX_SECONDS);
        recordProgress.setProgress(RecordState.recordedSeconds);
        recordTimerText.setText(RecordState.recordedSeconds + "s");
        // The finish icon turns active once the total reaches minSeconds, the same check
        // finishRecording makes.
        recordFinishImage.setImageResource(RecordState.recordedSeconds >= RecordState.minSeconds
                ? R.drawable.v4_btn_finish_click : R.drawable.v4_btn_finish_hui);
        recordDeleteImage.setImageResource(RecordState.segmentTotal > 0 ? R.drawable.v4_btn_delete_a : R.drawable.v4_btn_delete_hui);
    }

    @Override
    protected void startRecording() {
        recordButtonLayout.setVisibility(View.VISIBLE);
        // Nothing starts once the cap is reached, although the button layout is still shown.
        if (RecordState.recordedSeconds >= MAX_SECONDS) {
            return;
        }
        openCamera();
        // One file per segment, named by the current time in milliseconds so that successive
        // segments get different names.
        segmentPath = RecordState.TMP_DIR + "VID_" + System.currentTimeMillis() + ".mp4";
        segmentSeconds = 0;
        try {
            // The camera must be unlocked before MediaRecorder can use it. The calls below keep
            // MediaRecorder's required order: sources, output format, encoder settings, output
            // file, then prepare and start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Camera id 1 gets a 270-degree hint and any other id gets 90.
            recorder.setOrientationHint(RecordState.cameraId == 1 ? 270 : 90);
            // Bit rate and frame size come from the 480p profile of the current camera.
            CamcorderProfile profile = CamcorderProfile.get(RecordState.cameraId, CamcorderProfile.QUALITY_480P);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncodingBitRate(profile.videoBitRate);
            recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(segmentPath);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "record: " + e);
            systemErrorText.setVisibility(View.VISIBLE);
            return;
        }
        recording = true;
        // The music and the tick start only after the recorder has started.
        playBgm();
        timerHandler.postDelayed(tick, 1000);
    }

    private void playBgm() {
        if (bgmPath == null) {
            return;
        }
        try {
            // The player is created and prepared once, then reused for every later segment.
            if (bgmPlayer == null) {
                bgmPlayer = new MediaPlayer();
                bgmPlayer.setDataSource(bgmPath);
                bgmPlayer.prepare();
            }
            // Seeks to the session total so the music lines up with the joined video; after 12 s
            // of saved segments it resumes at 12000 ms.
            bgmPlayer.seekTo(RecordState.recordedSeconds * 1000);
            bgmPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "music: " + e);
        }
    }

    @Override
    protected void stopRecording() {
        recordButtonLayout.setVisibility(View.VISIBLE);
        // Also reached from onPause, from tick and from finishRecording, so a call while nothing
        // is recording just returns.
        if (!recording) {
            return;
        }
        recording = false;
        timerHandler.removeCallbacks(tick);
        try {
            // A failing stop() is logged, and the segment is still added below with its counted
            // seconds.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop: " + e);
        }
        recorder.release();
        recorder = null;
        if (bgmPlayer != null) {
            bgmPlayer.pause();
        }
        // Adds the segment to the shared list that finish merges and delete removes from.
        RecordState.addSegment(segmentPath, segmentSeconds);
        showTime();
    }

    private void finishRecording() {
        stopRecording();
        // Any running segment is stopped first so that its seconds count toward the minimum.
        if (RecordState.recordedSeconds < RecordState.minSeconds) {
            Toast.makeText(this, R.string.camera_record_time_error, Toast.LENGTH_SHORT).show();
            return;
        }
        maskLayout.setVisibility(View.VISIBLE);
        progressText.setText(R.string.compose_videoing);
        // Merging runs off the main thread; back on the UI thread, the result is judged only by
        // whether the final file exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoMerger.merge(RecordState.finalVideoPath, RecordState.segmentFiles);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        maskLayout.setVisibility(View.GONE);
                        if (!new File(RecordState.finalVideoPath).exists()) {
                            Toast.makeText(FUDualInputToTextureExampleActivity2.this, R.string.camera_no_file_to_make, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(FUDualInputToTextureExampleActivity2.this, VideoEditorActivity2.class);
                        intent.putExtra("movie_path", RecordState.finalVideoPath);
                        intent.putExtra("BGM", bgmPath);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                        // This activity closes once the editor is launched.
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void switchCamera() {
        // Switching is refused while a segment records and on devices with fewer than two cameras.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        // Toggles between ids 0 and 1; the id lives in RecordState, so later segments use it.
        RecordState.cameraId = 1 - RecordState.cameraId;
        openCamera();
    }

    @Override
    protected void setBlurLevel(int level) {
        beauty.put("blur_level", level);
    }

    @Override
    protected void setColorLevel(int value, int range) {
        beauty.put("color_level", value / (float) range);
    }

    @Override
    protected void setFaceShape(int faceShapeid) {
        beauty.put("face_shape", faceShapeid);
    }

    @Override
    protected void setFaceShapeLevel(int value, int range) {
        beauty.put("face_shape_level", value / (float) range);
    }

    @Override
    protected void setRedLevel(int value, int range) {
        beauty.put("red_level", value / (float) range);
    }

    @Override
    protected void setCheekThinLevel(int value, int range) {
        beauty.put("cheek_thinning", value / (float) range);
    }

    @Override
    protected void setEnlargeEyeLevel(int value, int range) {
        beauty.put("eye_enlarging", value / (float) range);
    }

    @Override
    protected void selectEffect(String effectName) {
        beauty.put("effect", effectName);
    }

    @Override
    protected void selectFilter(String filterName) {
        beauty.put("filter_name", filterName);
    }

    @Override
    protected void onPause() {
        // Leaving the screen closes the running segment, so its file is kept as a segment.
        stopRecording();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick before the player and the camera are released.
        timerHandler.removeCallbacksAndMessages(null);
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        releaseCamera();
        super.onDestroy();
    }
}
