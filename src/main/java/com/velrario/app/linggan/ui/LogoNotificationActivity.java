package com.velrario.app.linggan.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velrario.app.linggan.AppGuide;
import com.velrario.app.linggan.MainPage;
import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.common.DisplayConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.permission.PermissionChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @desc 从通知进入的启动页：检查权限，做完基础加载后进入引导页或主页，
 * 不是任务栈根且由桌面图标启动时直接关闭
 */
public class LogoNotificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the what of the load-finished message; handleMessage never reads msg.what, so any
     * value would route the same way.
     */
    private static final int defaultValue = 0;
    private String logTag = "LogoActivity";
    private PermissionChecker permissionHelper;
    /**
     * Accumulates across onRequestPermissionsResult calls and is compared with the result array
     * length to decide when loading starts.
     */
    int grantedCount = 0;
    public int launchCount = 0;
    /**
     * Both fields stay null unless a matching URI is parsed, and they are passed only to MainPage,
     * never to AppGuide.
     */
    private String notificationData;
    private String notificationType;

    @Override
    public int getLayoutId() {
        return R.layout.applogo;
    }

    @Override
    public void initViews() {
        ImageLoader.getInstance().displayImage("drawable://2131231117", (ImageView)findViewById(R.id.logo_img), UILApplication.instance.displayOptions);

        try {
            DisplayMetrics dm = new DisplayMetrics();
            // Screen size and density go into static DisplayConfig fields for other screens to
            // read; any failure is only printed, so startup continues.
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            DisplayConfig.screenWidth = dm.widthPixels;
            DisplayConfig.screenHeight = dm.heightPixels;

            DisplayMetrics dms = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dms);

            DisplayConfig.density = dms.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing Back keeps the splash open until loading finishes; other keys return false
        // and are left unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case defaultValue:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("bobowa", "LogoACtivity   onCreate");

        // A launcher MAIN intent on a non-root activity means an existing task already has its
        // root screen, so finishing returns the user to that task instead of running startup
        // again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    Log.d("bobowa", "LogoACtivity   return");
                    return;
                }
            }
        }

        // getIntent().getData() is null for a plain launch, and parseNotificationUri then returns
        // without changing anything.
        parseNotificationUri(getIntent().getData());

        permissionHelper = new PermissionChecker(this);
        // Both branches end in startInitTask: directly here, or from onRequestPermissionsResult
        // once the request completes.
        if (!permissionHelper.hasAllPermissions()) {
            permissionHelper.requestAllPermissions();
        } else {
            startInitTask();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result counts, granted or denied, so init starts once, on the last entry. For
        // example, with 3 results it starts when grantedCount reaches 3. An empty result array
        // (the request was interrupted) starts it at once.
        if (requestCode == PermissionChecker.REQUEST_CODE) {
            if (grantResults.length == 0) {
                startInitTask();
            } else {

                for (int i = 0; i < grantResults.length; i++) {
                    Log.d("bobowa", "grantResults.length=" + grantResults.length);
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        String refusePermission = permissions[i];
                        grantedCount++;
                    } else {
                        String allowedPermission = permissions[i];
                        grantedCount++;
                    }
                    Log.d("bobowa", "number=" + grantedCount);
                    if (grantedCount == grantResults.length) {
                        startInitTask();
                    }
                }
            }
        }
    }

    public void startInitTask() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class object keeps runs of loadBaseData from overlapping, even
                // across separate instances of this activity.
                synchronized (LogoNotificationActivity.class) {
                    try {
                        LingGanData.loadBaseData();  // 做基础加载
                    } catch (Exception e) {
                        Log.d(logTag, "e=" + e);
                        e.printStackTrace();
                    }
                    // Sent after a failed load too, so the app goes on with what it has.
                    handler.sendEmptyMessage(defaultValue); //通知完毕可以执行下一步
                }
            }
        });
        thread.start(); //开启基础加载线程
    }

    @Override
    public void onDestroy() {
        Log.d("bobowa", "LogoACtivity   onDestroy");
        // Dropping pending messages keeps the callback from starting the next screen after this
        // one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The Handler is built during field initialisation on the UI thread, so this callback runs on
     * the main thread and may start activities.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (UILApplication.isShowGuide()) {
                    Intent intent = new Intent();
                    intent.setClass(LogoNotificationActivity.this, AppGuide.class);
                    startActivity(intent);
                    finishLogo();
                    overridePendingTransition(R.anim.in1, R.anim.in2);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LogoNotificationActivity.this, MainPage.class);
                    intent.putExtra("notificationType", notificationType);
                    intent.putExtra("notificationData", notificationData);
                    startActivity(intent);
                    finishLogo();
                    overridePendingTransition(R.anim.in1, R.anim.in2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    private Handler handler = new Handler(handlerCallback);

    private void finishLogo() {
        // Clearing the queue before finishing discards any later load-finished message, so
        // navigation happens once.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored type and data, so a notification that arrives while loading is still
        // running is the one handed to the main page.
        parseNotificationUri(intent.getData());

    }

    private void parseNotificationUri(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            String domain = uri.toString();
            Log.d("bobowa", "domain=" + domain);

            if (domain.startsWith("lg://scheme_activity")) {
                String data = uri.getQueryParameter("data");
                String type = uri.getQueryParameter("type");
                notificationData = data;
                notificationType = type;
                Log.d("bobowa", "data=" + data);
                Log.d("bobowa", "type=" + type);

            }

        } catch (Exception e) {
            // On a parse error the fields keep whatever values they held before.
            Log.d("bobowa", "Uri Parse Error" + e);
        }
    }
}
