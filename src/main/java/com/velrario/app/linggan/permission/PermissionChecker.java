package com.velrario.app.linggan.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Checks and asks for the runtime permissions the app's jobs need. */
public class PermissionChecker {
    public static final int REQUEST_CODE = 1001;

    static final String[] ALL_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    public boolean hasAllPermissions() {
        return missing(ALL_PERMISSIONS).isEmpty();
    }

    /** Asks for the ones not granted yet; the answer comes to the activity's onRequestPermissionsResult. */
    public void requestAllPermissions() {
        List<String> missing = missing(ALL_PERMISSIONS);
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /** What recording and editing a video needs. */
    static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public boolean hasPermissions() {
        return missing(VIDEO_PERMISSIONS).isEmpty();
    }

    public void requestPermissions() {
        List<String> missing = missing(VIDEO_PERMISSIONS);
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    public boolean hasCameraPermission() {
        return missing(new String[]{Manifest.permission.CAMERA}).isEmpty();
    }

    public void requestCameraPermission() {
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
    }

    public void requestPermission() {
        requestCameraPermission();
    }
}
