/*
 * Downloads a call-screen theme zip on request and unpacks it into a numbered folder under the
 * app's external pictures directory, first checking whether every expected image of that theme
 * already exists. A tap on t1 runs isThemeReady(1); when that is false, a new thread creates a
 * DownloadTask writing themeDir + "a1.zip" with this activity as listener. onComplete replaces
 * folder "1/" with the zip's contents and deletes the zip. The static themeDir and the themeFiles
 * list are shared by these methods, and themeDir is reassigned in onCreate before any click can
 * use it.
 */
package com.velrario.app.linggan.ui;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.model.DownloadTask;
import com.velrario.app.linggan.util.ZipUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class ABtest extends BaseActivity implements DownloadTask.DownloadListener {

    /**
     * Source for the download; defaultThemeUrl holds the same value and is not read here.
     */
    public static String themeUrl = "http://img.vendor.example/r/img/content/calling/a1.zip";
    public static String defaultThemeUrl = "http://img.vendor.example/r/img/content/calling/a1.zip";
    /**
     * This initial value points at the external storage root; onCreate overwrites it with the
     * app-specific path, so only code running before onCreate sees this one.
     */
    public static String themeDir = Environment.getExternalStorageDirectory().getPath()
            + "/vic/download/themecall/";
    private DownloadTask downloader;
    /**
     * Absolute paths of one theme's files, rebuilt by loadThemeFiles on each readiness check.
     */
    List<String> themeFiles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath()
                + "/vic/download/themecall/";

        // t0 has a listener that does nothing.
        findViewById(R.id.t0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.t1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A theme counts as ready only when its folder and all listed files exist; any
                // missing file leads to a fresh download.
                if (!isThemeReady(1)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloader = new DownloadTask(themeDir + "a1.zip", themeUrl);
                            downloader.setListener(ABtest.this);
                            // A MalformedURLException is only logged, leaving any existing theme
                            // folder as it was.
                            try {
                                Log.d("applog", "下载开始");
                                downloader.download();
                            } catch (MalformedURLException e) {
                                Log.d("applog", "下载e=" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onComplete() {
        Log.d("applog", "下载完成");
        if (new File(themeDir + "1/").exists()) {
            // A folder is deleted only once empty: the earlier download's files go first.
            for (File old : new File(themeDir + "1/").listFiles())
                old.delete();
            new File(themeDir + "1/").delete();
        }

        ZipUtil.unzip(themeDir + "a1.zip", themeDir + "1/");
        // The zip is deleted right after unpacking, so only the folder remains for the next
        // isThemeReady check.
        new File(themeDir + "a1.zip").delete();
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onDownloadStop() {
    }

    @Override
    public void onProgress(long progress) {
    }

    /**
     * Returns false at the first missing file: for example, with folder "1/" present but
     * call_hangup.png absent, the loop stops at index 2, after the type6 answer image and
     * call_friend.png.
     */
    public boolean isThemeReady(int id) {

        if (!new File(themeDir + id + "/").exists())
            return false;
        boolean ready = true;
        loadThemeFiles(id);
        for (int i = 0; i < themeFiles.size(); i++) {
            String name = themeFiles.get(i);
            Log.d("applog", "name=" + name);
            File image = new File(name);
            if (!image.exists()) {
                ready = false;
                Log.d("applog", "return=" + ready);
                return ready;
            }
        }
        Log.d("applog", "return=" + ready);
        return ready;
    }

    public void loadThemeFiles(int id) {
        // Clearing first keeps repeated checks from piling up duplicate paths; each call leaves
        // exactly 46 entries for the given theme id.
        themeFiles.clear();
        String theme = themeDir + id + "/";
        themeFiles.add(theme + "incoming_call_type6_answer.png");
        themeFiles.add(theme + "call_friend.png");
        themeFiles.add(theme + "call_hangup.png");
        themeFiles.add(theme + "call_hold1.png");
        themeFiles.add(theme + "call_hold2.png");
        themeFiles.add(theme + "call_keyboard.png");
        themeFiles.add(theme + "call_mute1.png");
        themeFiles.add(theme + "call_mute2.png");
        themeFiles.add(theme + "call_record1.png");
        themeFiles.add(theme + "call_record2.png");
        themeFiles.add(theme + "call_speaker1.png");
        themeFiles.add(theme + "call_speaker2.png");
        themeFiles.add(theme + "call_speaker3.png");
        themeFiles.add(theme + "call_speaker4.png");
        themeFiles.add(theme + "call_symbol1.png");
        themeFiles.add(theme + "call_symbol2.png");
        themeFiles.add(theme + "call_symbol3.png");
        themeFiles.add(theme + "callnumber0.png");
        themeFiles.add(theme + "callnumber1.png");
        themeFiles.add(theme + "callnumber2.png");
        themeFiles.add(theme + "callnumber3.png");
        themeFiles.add(theme + "callnumber4.png");
        themeFiles.add(theme + "callnumber5.png");
        themeFiles.add(theme + "callnumber6.png");
        themeFiles.add(theme + "callnumber7.png");
        themeFiles.add(theme + "callnumber8.png");
        themeFiles.add(theme + "callnumber9.png");
        themeFiles.add(theme + "incoming_call_bg.jpg");
        themeFiles.add(theme + "incoming_call_type1_answer.png");
        themeFiles.add(theme + "incoming_call_type1_bg.png");
        themeFiles.add(theme + "incoming_call_type4_answer.png");
        themeFiles.add(theme + "incoming_call_type4_hangup.png");
        themeFiles.add(theme + "incoming_call_type4_remind.png");
        themeFiles.add(theme + "incoming_call_type4_sms.png");
        themeFiles.add(theme + "incoming_call_type5_answer.png");
        themeFiles.add(theme + "incoming_call_type5_hangup.png");
        themeFiles.add(theme + "incoming_call_type5_remind.png");
        themeFiles.add(theme + "incoming_call_type5_sms.png");
        themeFiles.add(theme + "incoming_call_type6_f1.png");
        themeFiles.add(theme + "incoming_call_type6_f2.png");
        themeFiles.add(theme + "incoming_call_type6_f3.png");
        themeFiles.add(theme + "incoming_call_type6_hangup.png");
        themeFiles.add(theme + "incoming_call_type6_remind.png");
        themeFiles.add(theme + "incoming_call_type6_sms.png");
        themeFiles.add(theme + "incoming_call_type6_touch_bg.png");
        themeFiles.add(theme + "incoming_call_type6_touch.png");
    }

    @Override
    public int getLayoutId() {
        return R.layout.aatest;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }
}
