/*
 * Applies a video wallpaper. onStartCommand stores the "paper" extra under "paperUrl" in AppUtil's
 * preferences, which VideoLiveWallpaper reads; when that wallpaper service is already running only
 * the preference changes and a toast confirms, otherwise setLiveWallpaper clears the current
 * wallpaper and opens the system preview for VideoLiveWallpaper.
 */
package com.velrario.app.linggan.paper;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.util.AppDirUtils;
import com.velrario.app.linggan.util.AppUtil;

import java.io.IOException;

public class SetPaperService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("bobowa", " SetPaperService onStartCommand(");
        // A null intent takes the default return without touching preferences.
        if (intent == null) return super.onStartCommand(intent, flags, startId);

        final String paperUrl = intent.getStringExtra("paper");
        userId = intent.getStringExtra("userid");
        videoId = intent.getStringExtra("videoid");

        // The live wallpaper is already running: it only needs the new path.
        if (AppDirUtils.isServiceRunning(this, VideoLiveWallpaper.class.getName())) {
            // The running engine picks up the new value at its next visibility change.
            SharedPreferences.Editor editor = AppUtil.getPreferences().edit();
            editor.putString("paperUrl", paperUrl);
            editor.commit();
            Toast.makeText(this, getResources().getString(R.string.set_paperok),
                    Toast.LENGTH_SHORT).show();

        } else {
            setLiveWallpaper(paperUrl);
        }

        return START_NOT_STICKY;

    }

    String userId;
    String videoId;


    private void setLiveWallpaper(String target) {
        final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        try {
            // A failure to clear is only logged, and the new wallpaper is still offered.
            myWallpaperManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = AppUtil.getPreferences().edit();
        editor.putString("paperUrl", target);
        // commit writes before returning, so the engine finds the path once the preview creates
        // its surface.
        editor.commit();
        Intent intent = new Intent();
        // Above ICE_CREAM_SANDWICH_MR1, that is from API 16 on, ACTION_CHANGE_LIVE_WALLPAPER opens
        // a preview of the named component directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplicationContext().getPackageName(),
                    VideoLiveWallpaper.class.getCanonicalName()));
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
    }


}
