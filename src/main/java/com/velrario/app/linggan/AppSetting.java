/*
 * Settings page that shows the cache size, toggles the linggan mode, manages social login and
 * opens the help, feedback, about and license pages. The cache size is the recursive byte total of
 * one download folder, shown in whole megabytes, and it is recomputed after clearing. The mode
 * switch reads the CallSettings record through SettingStore, flips it, updates the UI and
 * AppConfig, and saves it back. Login goes through UMShareAPI platform info. authListener then
 * signs in to the server on a worker thread, saves the account and auto-logs in. Logout resets the
 * shared AppConfig.loginSession. The activity registers itself as AppConfig's account listener.
 * Login callbacks then post messages to a main-thread handler that redraws the login button and
 * the cache size.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.db.SettingStore;
import com.velrario.app.linggan.model.CallSettings;
import com.velrario.app.linggan.model.LoginSession;
import com.velrario.app.linggan.util.AccountUtil;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

public class AppSetting extends Activity implements View.OnClickListener, AppConfig.AccountListener {

    /**
     * 设置
     */
    public AppSetting instance = null;

    private TextView cacheSizeText;
    private TextView switchText;
    private ImageView switchImage;
    private View clearButton;
    private File cacheDir;
    /**
     * Gates the clear action. Only the initial value true is set here.
     */
    private boolean cacheClearEnabled = true;
    private com.umeng.fb.FeedbackAgent feedbackAgent;
    private View loginWindow;
    View loginButton;
    TextView loginText;
    private static final int MSG_LOGIN_STATE = 0x0;
    private static final int MSG_CACHE_SIZE = 0x6;

    /**
     * Runs on the main thread, since the handler is built when the activity is constructed.
     * MSG_LOGIN_STATE redraws the login button from the shared session. MSG_CACHE_SIZE recomputes
     * and shows the cache size.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_STATE:
                    if (AppConfig.loginSession.isLoggedIn()) {
                        loginButton.setBackgroundResource(R.drawable.login_out);
                        loginText.setText(R.string.logout);
                    } else {
                        loginButton.setBackgroundResource(R.drawable.login_in);
                        loginText.setText(R.string.login);
                    }
                    break;
                case MSG_CACHE_SIZE:
                    // 计算缓存大小
                    long fileSize = 0;
                    try {
                        fileSize = computeCacheSize(cacheDir);
                        cacheSizeText = (TextView) findViewById(R.id.clearnum);
                        // Integer division floors to whole megabytes. For example, 1,572,864 bytes
                        // gives 1536 KB and then 1, shown as "1MB". Anything under 1,048,576 bytes
                        // shows as "0MB".
                        cacheSizeText.setText(fileSize / 1024 / 1024 + "MB");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
            return false;
        }
    };

    private Handler handler = new Handler(handlerCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.setting);// 加载页面
        instance = this;
        // The cache folder is fixed here and reused by every later size calculation and by the
        // clear action.
        cacheDir = new File("/sdcard/vic/download/category");

        // 计算缓存大小
        long fileSize = 0;
        try {
            fileSize = computeCacheSize(cacheDir);
            cacheSizeText = (TextView) findViewById(R.id.clearnum);
            cacheSizeText.setText(fileSize / 1024 / 1024 + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the size is shown. It reads the stored mode, wires every button and registers
        // this activity as AppConfig's account listener.
        initSettingViews();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    public void refreshSettings() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    private void initSettingViews() {
        findViewById(R.id.setting_fanhuibg).setOnClickListener(this);
        findViewById(R.id.setkaiguan).setOnClickListener(this);
        switchText = (TextView) findViewById(R.id.setkaiguantxt);
        switchImage = (ImageView) findViewById(R.id.setkaiguanbit);

        // The store is closed as soon as the mode is read. Only the int is kept, and 1 picks the
        // "open" text and image while any other value picks "closed".
        SettingStore store = new SettingStore(new DatabaseHelper(this));
        CallSettings setting = store.getConfig();
        int lingganMode = setting.getLingganMode();
        store.close();
        if (lingganMode == 1) {
            switchText.setText(getResources().getString(R.string.set_open));
            switchImage.setImageResource(R.drawable.v4_lingganmoshi_open);
        } else {
            switchText.setText(getResources().getString(R.string.set_close));
            switchImage.setImageResource(R.drawable.v4_lingganmoshi_closed);
        }
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        loginText = (TextView) findViewById(R.id.login_text);
        // The same two-way choice the MSG_LOGIN_STATE message makes, done once here so the button
        // is correct before any login callback arrives.
        if (AppConfig.loginSession.isLoggedIn()) {
            loginButton.setBackgroundResource(R.drawable.login_out);
            loginText.setText(R.string.logout);
        } else {
            loginButton.setBackgroundResource(R.drawable.login_in);
            loginText.setText(R.string.login);
        }

        findViewById(R.id.callback).setOnClickListener(this);
        findViewById(R.id.problem).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        feedbackAgent = new com.umeng.fb.FeedbackAgent(this);
        // Starts the feedback agent's sync when the page opens, so later feedback conversations
        // have its data.
        feedbackAgent.sync();
        initLoginViews();

    }

    private void initLoginViews() {
        loginWindow = findViewById(R.id.login_window);
        // The platform chooser starts hidden. startLogin shows it, and a tap on its background or
        // a finished login hides it.
        loginWindow.setVisibility(View.GONE);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.sina).setOnClickListener(this);
        loginWindow.setOnClickListener(this);
        // From here on, login changes elsewhere reach onLoginSuccess and onLoginCancel on this
        // activity.
        AppConfig.setAccountListener(this);
        findViewById(R.id.lisense).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, final Map<String, String> data) {
            // The platform's user becomes the app account LG_<platform>_<id> on the server, then it
            // is stored and signed in, as from the main page's login window.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This server call runs on the worker thread. A null id means the server step
                    // failed, so the error toast is posted to the UI thread and nothing is saved.
                    String otherId = LoginAuthListener.serverLogin(platform, data);
                    if (otherId == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showServerError(null);
                            }
                        });
                        return;
                    }
                    // The account is saved before autoLogin so that autoLogin can sign in with it.
                    // The login window is hidden only after both steps finish.
                    AccountUtil.saveAccount(AppSetting.this, otherId, data.get("name"), data.get("accessToken"));
                    AppConfig.autoLogin(AppSetting.this, true);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideLoginWindow();
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    public void loginWithSina() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // The result arrives in authListener, after onActivityResult has passed the platform's
        // reply to UMShareAPI.
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_fanhuibg:
                exitPage();
                break;
            case R.id.login_window:
                hideLoginWindow();
                break;

            case R.id.weixin:
                // Stops here with a toast when the WeChat app is missing, so no auth request is
                // made.
                if (!UILApplication.wxApi.isWXAppInstalled()) {
                    Toast.makeText(this, getResources().getString(R.string.no_weixin_install), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithWeixin();
                break;
            case R.id.qq:
                loginWithQq();
                break;
            case R.id.sina:
                loginWithSina();
                break;
            case R.id.lisense:
                Intent intent = new Intent(AppSetting.this, AppLicense.class);
                // AppLicense is told which bundled asset page to load through the "license_path"
                // extra.
                intent.putExtra("license_path", "file:///android_asset/abc.htm");
                startActivity(intent);
                break;
            case R.id.setkaiguan:
                // The mode is read fresh from the database on each tap rather than taken from the
                // switch's text, so the stored value decides which way it flips.
                SettingStore store = new SettingStore(new DatabaseHelper(this));
                CallSettings setting = store.getConfig();

                UILApplication.instance.sendEvent("1007");

                // Flips between 1 and 0. Any stored value other than 1 counts as off and becomes
                // 1.
                if (setting.getLingganMode() == 1) {
                    setting.setLingganMode(0);
                } else {
                    setting.setLingganMode(1);

                }
                AppConfig.setSettingChanged(false);

                try {
                    // Mode 1 shows "open" and sets the AppConfig state to 1. Mode 0 shows "closed"
                    // and sets the state to 2.
                    if (setting.getLingganMode() == 1) {
                        switchText.setText(getResources().getString(R.string.set_open));
                        switchImage.setImageResource(R.drawable.v4_lingganmoshi_open);
                        setting.setLingganMode(1);
                        AppConfig.setLingganState(1);
                    } else {
                        switchText.setText(getResources().getString(R.string.set_close));
                        switchImage.setImageResource(R.drawable.v4_lingganmoshi_closed);
                        setting.setLingganMode(0);
                        AppConfig.setLingganState(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs in finally, so the flipped mode is saved and the store closed even if
                    // updating the views throws.
                    store.saveSettings(setting);
                    store.close();
                }
                break;
            case R.id.clear:
                Toast.makeText(instance, getResources().getString(R.string.set_clear), Toast.LENGTH_LONG).show();
                if (cacheClearEnabled) {
                    ImageLoader.getInstance().clearMemoryCache();
                    System.gc();
                    ImageLoader.getInstance().clearDiskCache();
                    // Only files directly in the folder are checked. A name containing "jpg" or
                    // "apk" anywhere, not just as the extension, is deleted. Subfolders are left
                    // alone, although computeCacheSize still counts them.
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File f : cachedFiles) {
                            if (f.getName().indexOf("jpg") != -1) {
                                f.delete();
                            }
                            if (f.getName().indexOf("apk") != -1) {
                                f.delete();
                            }
                        }
                    }

                    // 重新计算缓存大小
                    long fileSize = 0;
                    try {
                        // Recomputed after deleting, so the shown size drops by the removed files.
                        fileSize = computeCacheSize(cacheDir);
                        cacheSizeText.setText(fileSize / 1024 / 1024 + "MB");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.problem:

                startActivity(new Intent(this, AppProblem.class));
                overridePendingTransition(R.anim.in1, R.anim.in2);
                break;
            case R.id.callback:
                feedbackAgent.openConversation();
                overridePendingTransition(R.anim.in1, R.anim.in2);
                break;
            case R.id.about:
                startActivity(new Intent(this, AppAboutUs.class));
                overridePendingTransition(R.anim.in1, R.anim.in2);
                break;
            case R.id.login:
                // The same button logs out when a session is active and otherwise opens the
                // platform chooser.
                if (AppConfig.loginSession.isLoggedIn())
                    logout();
                else
                    startLogin();
                break;
            default:
        }
    }

    private void loginWithQq() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    private void loginWithWeixin() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    public void hideLoginWindow() {
        loginWindow.setVisibility(View.GONE);
    }

    private void startLogin() {
        showLoginWindow();
    }

    private void logout() {
        if (AppConfig.loginSession != null) {
            // The session's platform code picks which OAuth grants to delete: 1 deletes WEIXIN, 2
            // deletes both QQ and WEIXIN, and 3 deletes SINA. Any other code deletes none.
            switch (AppConfig.loginSession.getPlatform()) {
                case 1:
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                    break;
                case 2:
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null);
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                    break;
                case 3:
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, null);
                    break;
            }
        }

        // Replaced with a fresh LoginSession rather than null, so later
        // AppConfig.loginSession.isLoggedIn() calls still have an object.
        AppConfig.loginSession = new LoginSession();
        AppConfig.clearLoginInfo();
        AccountUtil.saveAccount(this, "", "", ""); // the main page's next start signs in no one
        loginButton.setBackgroundResource(R.drawable.login_in);
        loginText.setText(R.string.login);
        // Runs after the session, stored info and saved account are all reset, so listeners see
        // the logged-out state.
        AppConfig.notifyLoginChanged();

    }

    private void showLoginWindow() {
        loginWindow.setVisibility(View.VISIBLE);
    }

    private void exitPage() {
        // Drops any queued MSG_LOGIN_STATE or MSG_CACHE_SIZE before finishing, so neither redraws
        // a closing page.
        handler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    /**
     * Sums file lengths depth-first, recursing into each subfolder. For example, a 3 MB file plus
     * a subfolder holding 2.5 MB totals 5.5 MB, which the callers show as "5MB". If listFiles
     * returns null, the loop throws and the catch below returns the bytes counted so far, which is
     * 0 for that folder.
     */
    public long computeCacheSize(final File path) throws Exception {
        long size = 0;
        try {
            final File[] fileList = path.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + computeCacheSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public void onLoginSuccess() {
        // Both redraws are posted to the main-thread handler, so this callback may be called from
        // any thread.
        handler.sendEmptyMessage(MSG_CACHE_SIZE);
        handler.sendEmptyMessage(MSG_LOGIN_STATE);
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform app's reply to UMShareAPI. The getPlatformInfo requests depend on
        // this to reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    protected void refreshViews() {
        handler.sendEmptyMessage(MSG_LOGIN_STATE);
        handler.sendEmptyMessage(MSG_CACHE_SIZE);
    }

    protected void showServerError(String message) {
        // The message argument is not used; the same server_error string is always shown.
        Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

}
