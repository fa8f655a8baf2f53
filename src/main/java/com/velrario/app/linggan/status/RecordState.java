package com.velrario.app.linggan.status;

import android.app.Activity;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one recording session in AppCamera: the camera in use, the segments recorded so far and
 * where the merged result goes. It outlives the activity, which restarts after every segment.
 */
public class RecordState {

    public static final String TMP_DIR = "/sdcard/vic/recorder_tmp/";

    public static int cameraId = 0;
    public static boolean firstRecord = true;
    public static int recordedSeconds = 0;
    public static int minSeconds = 10;
    public static int maxSeconds = 15;
    public static int segmentTotal = 0;
    public static List<Integer> segmentDurations = new ArrayList<Integer>();
    public static List<String> segmentFiles = new ArrayList<String>();
    public static String finalVideoPath;

    static {
        reset();
    }

    /** Starts a new session: no segments, a new result path, the segment folder created. */
    public static void reset() {
        firstRecord = true;
        recordedSeconds = 0;
        segmentTotal = 0;
        segmentDurations.clear();
        segmentFiles.clear();
        new File(TMP_DIR).mkdirs();
        new File("/sdcard/DCIM/Camera/").mkdirs();
        finalVideoPath = "/sdcard/DCIM/Camera/VID_" + System.currentTimeMillis() + ".mp4";
    }

    /** Keeps a finished segment; its seconds were already counted by the timer. */
    public static void addSegment(String path, int seconds) {
        segmentFiles.add(path);
        segmentDurations.add(seconds);
        segmentTotal++;
    }

    /** Drops the last segment, its file and its seconds. */
    public static void removeLastSegment() {
        if (segmentTotal == 0) {
            return;
        }
        segmentTotal--;
        new File(segmentFiles.remove(segmentTotal)).delete();
        recordedSeconds -= segmentDurations.remove(segmentTotal);
    }

    /** The supported preview size closest to the screen's aspect, or null. */
    public static Camera.Size choosePreviewSize(Activity activity, List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float target = ratio(dm.widthPixels, dm.heightPixels);
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(ratio(size.width, size.height) - target) < Math.abs(ratio(best.width, best.height) - target)) {
                best = size;
            }
        }
        return best;
    }

    /** Long side over short side. */
    private static float ratio(int a, int b) {
        return Math.max(a, b) / (float) Math.max(1, Math.min(a, b));
    }
}
