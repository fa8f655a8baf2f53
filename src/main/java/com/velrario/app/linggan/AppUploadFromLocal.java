/*
 * Lists local video files no larger than 40 MB found on external storage, and uploads the chosen
 * one with a title. onCreate wires the form, the no-WiFi prompt and the license checkbox, then
 * starts startFileScan on a worker thread. That thread walks the storage tree through
 * scanDirectory and fills fileList, then posts back to the main thread to build a
 * VideoFileAdapter. If the intent named an existing file, it also marks and scrolls to that file.
 * selectedIndex, set by the scan or by setSelectedIndex, is what submitUpload sends. submitUpload
 * checks the license, the title and the file before handing off to UILApplication.startUpload,
 * logging an event and leaving the page.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.adapter.VideoFileAdapter;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.util.LoginUtil;
import com.velrario.app.linggan.util.PhoneAreaUtil;
import com.velrario.app.linggan.util.PhoneUtil;
import com.velrario.app.linggan.util.VideoFileChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AppUploadFromLocal extends Activity implements View.OnClickListener {

    private static final int TIPS_TYPE = 0x2;
    public static final int MEDIA_TYPE_VIDEO = 0x4;
    private View tipsView;
    ListView listView;
    VideoFileAdapter adapter;
    private View headerView;
    View progressView;
    boolean uploading = false;
    private View formView;
    private View noWifiTips;
    private EditText titleEdit;
    private InputMethodManager inputManager;
    /**
     * The size limit is 40 × 1024 × 1024 = 41,943,040 bytes. A file of exactly that size is still
     * listed.
     */
    final private int MAX_FILE_SIZE = 1024 * 1024 * 40;
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Sent once the scan result is on screen, and it hides the tips view.
                case TIPS_TYPE:
                    tipsView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    public Handler handler = new Handler(handlerCallback);
    /**
     * Does nothing but repost itself every 100 ms, so it keeps running until
     * removeCallbacksAndMessages(null) clears the handler in exitPage or onDestroy.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(loadTask, 100);
        }
    };
    File selectedFile;
    /**
     * Filled only by scanDirectory on the scan thread, then read on the main thread after the scan
     * finishes.
     */
    List<File> fileList = new LinkedList<File>();
    private View licenseCheckMark;
    private boolean licenseAccepted = true;
    /**
     * Set in onDestroy, and each scanDirectory call checks it first, so a running scan stops
     * descending once the page is destroyed.
     */
    private boolean destroyed = false;

    private void exitPage() {
        handler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_upload_from_local);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tipsView = findViewById(R.id.tips);
        findViewById(R.id.return_bg).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.rank_header, null);
        listView.addHeaderView(headerView);
        progressView = findViewById(R.id.preview_wait_ani);
        // Rotates from 0 to 359 degrees around the view's centre once per 1000 ms. A repeat count
        // of INFINITE means it never stops, and the linear interpolator keeps the speed constant.
        RotateAnimation progressAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        progressAnimation.setDuration(1000);
        progressAnimation.setRepeatCount(Animation.INFINITE);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressView.startAnimation(progressAnimation);
        formView = findViewById(R.id.form);
        formView.setOnClickListener(this);
        findViewById(R.id.form_cancel).setOnClickListener(this);
        findViewById(R.id.form_upload).setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.form_title);
        noWifiTips = findViewById(R.id.no_wifi_tips);
        noWifiTips.setOnClickListener(this);
        findViewById(R.id.no_wifi_cancel).setOnClickListener(this);
        findViewById(R.id.no_wifi_confirm).setOnClickListener(this);
        TextView license = (TextView) findViewById(R.id.upload_license);
        license.setOnClickListener(this);
        license.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        license.getPaint().setAntiAlias(true);
        findViewById(R.id.license_check).setOnClickListener(this);
        licenseCheckMark = findViewById(R.id.check01);
        String uploadName = getIntent().getStringExtra("check_upload_name");
        Log.d("bobowa", "uploadName==" + uploadName);
        // A file is preselected only when the extra is present and names a file that exists.
        // Otherwise selectedFile stays null and nothing is preselected.
        if (uploadName != null)
            if (new File(uploadName).exists())
                selectedFile = new File(uploadName);
        // The scan starts after selectedFile is set, because the scan's result step reads
        // selectedFile to choose the row.
        startFileScan(this);
        handler.post(loadTask);
    }

    /**
     * Matches by file name only, so the first listed file with the same name is chosen even if it
     * is in another folder. Returns -1 when no name matches. selectedFile must be non-null.
     */
    protected int indexOfSelectedFile() {
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getName().equals(selectedFile.getName()))
                return i;
        }
        return -1;
    }

    private static void startFileScan(AppUploadFromLocal instance) {
        // The thread holds the activity only through this reference, so the running thread does
        // not keep the activity reachable by itself.
        final WeakReference<AppUploadFromLocal> ref = new WeakReference<AppUploadFromLocal>(instance);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final AppUploadFromLocal activity = ref.get();
                activity.scanDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
                // The list is shown from the main thread once the scan is done.
                activity.handler.post(new Runnable() {
                @Override
                public void run() {
                // Runs on the main thread after scanning, so the adapter and the ListView are
                // touched only there.
                activity.adapter = new VideoFileAdapter(activity, activity.fileList);
                activity.listView.setAdapter(activity.adapter);
                if (activity.selectedFile != null) {
                    int i = activity.indexOfSelectedFile();
                    if (i != -1) {
                        activity.adapter.setSelectedFileIndex(i);
                        activity.selectedIndex = i;
                    }
                }
                activity.handler.sendEmptyMessage(TIPS_TYPE);
                if (activity.selectedFile != null)
                    activity.listView.setSelection(activity.selectedIndex + 1);
                }
                });
            }
        }).start();
    }

    /**
     * Walks the tree depth-first. Video files within the size limit are added once each, and
     * folders whose names start with "." are skipped.
     */
    protected void scanDirectory(String path) {

        if (destroyed)
            return;
        File file = new File(path);
        if (file != null && file.exists() && file.isDirectory() && file.listFiles() != null)
            for (File tmpFile : file.listFiles()) {
                if (tmpFile.isFile()) {
                    Log.d("bobowa", tmpFile.getAbsolutePath());
                    if (VideoFileChecker.getInstance().isVideoFile(tmpFile)
                            && tmpFile.length() <= MAX_FILE_SIZE && !fileList.contains(tmpFile))
                        fileList.add(tmpFile);
                }
                if (tmpFile.isDirectory() && !tmpFile.getName().startsWith("."))
                    scanDirectory(tmpFile.getAbsolutePath());
            }

        Log.d("bobowa", "lyx" + fileList.size());
    }

    /**
     * Orders files newest first. It returns -1 when the first file is newer and 1 otherwise, so it
     * never returns 0, even for equal times.
     */
    static class LastModifiedComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareModified((File) obj1, (File) obj2);
        }

        public int compareModified(File file, File anotherFile) {
            return file.lastModified() > anotherFile.lastModified() ? -1 : 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.return_bg:
                exitPage();
                break;
            case R.id.no_wifi_cancel:
                noWifiTips.setVisibility(View.INVISIBLE);
                formView.setVisibility(View.INVISIBLE);
                break;
            case R.id.no_wifi_confirm:
                // Runs on the mobile-data path after the user confirms, and sets the flag before
                // submitUpload.
                UILApplication.instance.enabled = false;
                submitUpload();
                noWifiTips.setVisibility(View.INVISIBLE);
                break;
            case R.id.license_check:
                licenseAccepted = !licenseAccepted;
                if (licenseAccepted) {
                    licenseCheckMark.setVisibility(View.VISIBLE);
                } else {
                    licenseCheckMark.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.upload_license:
                Intent intent = new Intent(this, AppLicense.class);
                intent.putExtra("license_path", "file:///android_asset/upload.htm");
                startActivity(intent);
                break;
            case R.id.form_cancel:
                formView.setVisibility(View.INVISIBLE);
                inputManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                titleEdit.setText("");
                break;
            case R.id.form_upload:
                // Checked in this order: no connection shows a toast and stops, and mobile data
                // opens the no-WiFi prompt. Only a non-mobile connection uploads straight away.
                if (!new LoginUtil().isNetworkConnected(this)) {
                    Toast.makeText(this, getResources().getText(R.string.upload_no_connect), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (new LoginUtil().isMobileNetwork(this)) {
                    showNoWifiTips();
                    break;
                }
                inputManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                submitUpload();
                break;
        }
    }

    private void showNoWifiTips() {
        noWifiTips.setVisibility(View.VISIBLE);
    }

    private void submitUpload() {
        // Checks run in order: license accepted, title not empty, title not all digits, then a
        // selected file that still exists. The first one that fails shows its toast and stops.
        if (!licenseAccepted) {
            Toast.makeText(this, getResources().getText(R.string.no_check_license), Toast.LENGTH_SHORT).show();
            return;
        }

        String titleString = titleEdit.getText().toString();
        if (!PhoneUtil.isNotEmpty(titleString)) {
            Toast.makeText(this, getResources().getText(R.string.no_title_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        if (PhoneAreaUtil.isAllNumber(titleString)) {
            Toast.makeText(this, getResources().getText(R.string.title_all_number), Toast.LENGTH_SHORT).show();
            return;
        }


        // A selectedIndex of -1 means no row was chosen. In that case the list is not read and the
        // no_file_tips toast is shown.
        File file = selectedIndex != -1 ? fileList.get(selectedIndex) : null;
        if (selectedIndex == -1 || file == null || !file.exists()) {
            Toast.makeText(this, getResources().getText(R.string.no_file_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        UILApplication.instance.startUpload(file, titleEdit.getText().toString(), AppConfig.loginSession.getNickname());
        Toast.makeText(this, getResources().getText(R.string.start_upload), Toast.LENGTH_SHORT).show();
        HashMap<String, String> map = new HashMap<String, String>();
        // The analytics event records the file name, its size in bytes, the title and the nickname
        // of the shared session.
        if (file != null && file.exists()) {
            map.put("上传视频文件名称", file.getName());
            map.put("上传视频尺寸", file.length() + "");
            map.put("上传视频名称", titleEdit.getText().toString());
            map.put("上传视频作者", AppConfig.loginSession.getNickname());
            UILApplication.instance.sendEventWithParams("1022", map);
        }
        formView.setVisibility(View.INVISIBLE);
        titleEdit.setText("");
        // Leaves the page once the upload has been handed to UILApplication.
        exitPage();
    }

    public final void showUploadForm() {
        // While UILApplication reports uploading, only the has_uploaded toast is shown and the form
        // stays hidden.
        if (UILApplication.instance.uploading) {
            Toast.makeText(this, getResources().getText(R.string.has_uploaded), Toast.LENGTH_SHORT).show();
        } else {
            // Shows the form, moves focus to the title box and toggles the soft keyboard so typing
            // can begin at once.
            formView.setVisibility(View.VISIBLE);
            titleEdit.setFocusable(true);
            titleEdit.setFocusableInTouchMode(true);
            titleEdit.requestFocus();
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedFileIndex) {
        this.selectedIndex = selectedFileIndex;
    }

    /**
     * -1 means no file is chosen. The scan sets it when the preselected file is found, and
     * setSelectedIndex can change it afterwards.
     */
    int selectedIndex = -1;

}
