package com.velrario.app.linggan.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.velrario.app.linggan.calling.CallScreenState;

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

    /** What setting rings (storage, contacts) and recording and editing videos need. */
    static final String[] RING_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

    public boolean hasPermissions() {
        return missing(RING_PERMISSIONS).isEmpty();
    }

    public void requestPermissions() {
        List<String> missing = missing(RING_PERMISSIONS);
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /** Asks for the ones not granted yet; the answer comes to the activity's onRequestPermissionsResult. */
    public void requestAllPermissions() {
        List<String> missing = missing(ALL_PERMISSIONS);
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public boolean canWriteSettings() {
        return Settings.System.canWrite(activity);
    }

    public boolean hasAudioPermission() {
        return missing(new String[] { Manifest.permission.RECORD_AUDIO }).isEmpty();
    }

    public boolean hasBasicPermissions() {
        return missing(BASIC_PERMISSIONS).isEmpty();
    }

    public void requestBasicPermissions() {
        activity.requestPermissions(BASIC_PERMISSIONS, REQUEST_CODE);
    }

    /** Reading and changing the contacts, to give friends a ring. */
    public boolean hasFriendPermissions() {
        return missing(FRIEND_PERMISSIONS).isEmpty();
    }

    public void requestFriendPermissions() {
        activity.requestPermissions(FRIEND_PERMISSIONS, REQUEST_CODE);
    }

    static final String[] FRIEND_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    public void openPermissionSettings() {
        new PermissionHelper(activity).openSettingsPage();
    }

    /** The app shows the calls: it is the default dialer, or the system has handed it a call. */
    public static boolean hasCallPermission(Context context) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return context.getPackageName().equals(telecom.getDefaultDialerPackage()) || CallScreenState.hasInCall(context);
    }



    public boolean hasCameraPermission() {
        return missing(new String[]{Manifest.permission.CAMERA}).isEmpty();
    }

    public void requestCameraPermission() {
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
    }
}
