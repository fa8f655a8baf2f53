package com.velrario.app.linggan.permission;

import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.status.UsageReporter;
import com.velrario.app.linggan.permission.onekey.OneKeyBaseService;
import com.velrario.app.linggan.util.AppDirUtils;
import com.velrario.app.linggan.util.AppUtil;
import com.velrario.app.linggan.util.DeviceUtil;
import com.velrario.app.linggan.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class PermissionNewActivity extends BaseActivity implements View.OnClickListener,
        PermissionFlags.Callback {

    PermissionHelper permissionHelper;
    String brand;
    boolean pending = false;

    private View floattRed;
    private View writesettingRed;
    private View luckshowRed;
    private View backgroundUpRed;
    private View audioRed;
    private View smsRed;
    private View newcallRed;
    private View notificationRed;
    private View friendRed;
    private View phoneRed;

    private TextView floattSwitch;
    private TextView writesettingSwitch;
    private TextView audioSwitch;
    private TextView smsSwitch;
    private View unusedView;
    private TextView friendSwitch;
    private TextView newcallSwitch;

    private View onekey;

    private View onekeyView;
    private View onekeyBtn;
    private View onekeyNoclick;

    private View huaweiToastView;
    private ImageView huaweiToastImage;
    private boolean oppoServiceStarted;

    @Override
    public int getLayoutId() {
        return R.layout.app_permission_setting_new;
    }

    @Override
    public void initViews() {
        onekey = findViewById(R.id.onekey);
        friendRed = findViewById(R.id.friend_red);
        floattRed = findViewById(R.id.floatt_red);
        writesettingRed = findViewById(R.id.writesetting_red);
        luckshowRed = findViewById(R.id.luckshow_red);
        backgroundUpRed = findViewById(R.id.background_up_red);
        audioRed = findViewById(R.id.audio_red);
        smsRed = findViewById(R.id.sms_red);
        newcallRed = findViewById(R.id.newcall_red);
        notificationRed = findViewById(R.id.notification_red);
        phoneRed = findViewById(R.id.phone_red);
        floattSwitch = findViewById(R.id.floatt_switch);
        friendSwitch = findViewById(R.id.friend_switch);
        writesettingSwitch = findViewById(R.id.writesetting_switch);
        audioSwitch = findViewById(R.id.audio_switch);
        smsSwitch = findViewById(R.id.sms_switch);
        newcallSwitch = findViewById(R.id.newcall_switch);
        onekeyView = findViewById(R.id.onekey_view);
        onekeyBtn = findViewById(R.id.onekey_btn);
        onekeyNoclick = findViewById(R.id.onekey_noclick);
        huaweiToastView = findViewById(R.id.huawei_toast_view);
        huaweiToastImage = findViewById(R.id.huawei_toast_image);
    }

    @Override
    public void initListeners() {
        onekey.setOnClickListener(this);
        onekeyView.setOnClickListener(this);
        onekeyBtn.setOnClickListener(this);
        onekeyNoclick.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.friend).setOnClickListener(this);
        findViewById(R.id.floatt).setOnClickListener(this);
        findViewById(R.id.writesetting).setOnClickListener(this);
        findViewById(R.id.luckshow).setOnClickListener(this);
        findViewById(R.id.background_up).setOnClickListener(this);
        findViewById(R.id.audio).setOnClickListener(this);
        findViewById(R.id.newcall).setOnClickListener(this);
        findViewById(R.id.notification).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
        // The sms row is hidden on every device, so its click case is only reached if the row is
        // shown elsewhere.
        findViewById(R.id.sms).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshRedDots();
        // 部分手机厂商一键设置权限
        brand = DeviceUtil.getBrand();
        // Each brand gets its own set of visible rows, and only these brands show the one-key
        // entry.
        if (brand.equals("oppo")) {
            findViewById(R.id.notification).setVisibility(View.VISIBLE);
            findViewById(R.id.phone).setVisibility(View.VISIBLE);
            findViewById(R.id.newcall).setVisibility(View.GONE);
            findViewById(R.id.audio).setVisibility(View.GONE);
            findViewById(R.id.luckshow).setVisibility(View.GONE);
            findViewById(R.id.background_up).setVisibility(View.GONE); // 隐藏后台启动页面。
            onekey.setVisibility(View.VISIBLE); // 显示一键设置
        }
        if (brand.equals("huawei")) {
            findViewById(R.id.luckshow).setVisibility(View.GONE);
            findViewById(R.id.background_up).setVisibility(View.GONE); // 隐藏后台启动页面。
            onekey.setVisibility(View.VISIBLE); // 显示一键设置
            huaweiToastView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_toast2).setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(
                    "drawable://" + R.mipmap.lgaar_huawei_toast, huaweiToastImage,
                    UILApplication.instance.displayOptions);
        }
        if (brand.equals("xiaomi")) {
            onekey.setVisibility(View.VISIBLE); // 显示一键设置
        }
        // Built on the application context so the helper does not hold this activity.
        permissionHelper = new PermissionHelper(getApplicationContext());
        // 注册本类为权限回调的监听对象
        PermissionFlags.register(this);
    }

    /**
     * Called from onResume so labels pick up changes made in system settings. Only five rows carry
     * a label; the rest show only the red dot.
     */
    public void refreshSwitchLabels() {
        if (!permissionHelper.isFriendPermissionGranted()) {
            friendSwitch.setText(getResources().getString(R.string.lgapp_noopen));
        } else {
            friendSwitch.setText(getResources().getString(R.string.lgapp_yesopen));
        }
        if (!new PermissionHelper(getApplicationContext()).isFloatWindowGranted()) {
            floattSwitch.setText(getResources().getString(R.string.lgapp_noopen));
        } else {
            floattSwitch.setText(getResources().getString(R.string.lgapp_yesopen));
        }
        PermissionChecker permission = new PermissionChecker(PermissionNewActivity.this);
        if (!permission.canWriteSettings()) {
            writesettingSwitch.setText(getResources().getString(R.string.lgapp_noopen));
        } else {
            writesettingSwitch.setText(getResources().getString(R.string.lgapp_yesopen));
        }
        if (!permission.hasAudioPermission()) {
            audioSwitch.setText(getResources().getString(R.string.lgapp_noopen));
        } else {
            audioSwitch.setText(getResources().getString(R.string.lgapp_yesopen));
        }
        if (!PermissionChecker.hasCallPermission(this)) {
            newcallSwitch.setText(getResources().getString(R.string.lgapp_noopen));
        } else {
            newcallSwitch.setText(getResources().getString(R.string.lgapp_yesopen));
        }

    }

    @Override
    public void onClick(View view) {

        // Rows whose state can be checked here show a "already open" toast instead of the detail
        // page. The other rows always open it. Either way the row's red dot is cleared.
        switch (view.getId()) {
            case R.id.writesetting: {
                if (!new PermissionChecker(PermissionNewActivity.this).canWriteSettings()) {
                    openDetailPage("writesetting");
                } else {
                    ToastUtil.show(PermissionNewActivity.this, getResources().getString(R.string.lgapp_yesopen));
                }
                clearRedDot("permission_red_writesetting");
                break;
            }
            case R.id.floatt: {
                if (!new PermissionHelper(getApplicationContext()).isFloatWindowGranted()) {
                    openDetailPage("floatt");
                } else {
                    ToastUtil.show(PermissionNewActivity.this, getResources().getString(R.string.lgapp_yesopen));
                }
                clearRedDot("permission_red_floatt");
                break;
            }
            case R.id.luckshow: {
                openDetailPage("luckshow");
                clearRedDot("permission_red_luckshow");
                break;
            }
            case R.id.background_up: {
                openDetailPage("background_up");
                clearRedDot("permission_red_background_up");
                break;
            }
            case R.id.audio: {
                openDetailPage("audio");
                clearRedDot("permission_red_audio");
                break;
            }
            case R.id.sms: {
                openDetailPage("sms");
                clearRedDot("permission_red_sms");
                break;
            }
            case R.id.newcall: {
                if (!PermissionChecker.hasCallPermission(this)) {
                    openDetailPage("newcall");
                } else {
                    ToastUtil.show(PermissionNewActivity.this, getResources().getString(R.string.lgapp_yesopen));
                }

                clearRedDot("permission_red_newcall");
                break;
            }
            case R.id.notification: {
                openDetailPage("notification");
                clearRedDot("permission_red_notification");
                break;
            }
            case R.id.friend: {
                openDetailPage("friend");
                clearRedDot("permission_red_friend");
                break;
            }
            case R.id.phone: {
                openDetailPage("phone");
                clearRedDot("permission_red_phone");
                break;
            }
            // The chain needs the accessibility service, so without it the explanation overlay is
            // shown instead of opening any settings page.
            case R.id.onekey: {
                if (!AppUtil.isAccessibilityEnabled(PermissionNewActivity.this, getPackageName())) {
                    onekeyView.setVisibility(View.VISIBLE);
                } else {
                    roundPage = null;
                    PermissionFlags.oneKeyPending = true;
                    openPermissionPage();
                }
                break;
            }
            case R.id.onekey_btn: {
                if (!AppUtil.isAccessibilityEnabled(PermissionNewActivity.this, getPackageName())) {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    // Pending is set before returning from accessibility settings, so onResume
                    // starts the chain once the user comes back with the service enabled.
                    PermissionFlags.oneKeyPending = true;
                } else {
                    roundPage = null;
                    PermissionFlags.oneKeyPending = true;
                    openPermissionPage();
                }
                onekeyView.setVisibility(View.GONE);
                // The click is recorded whether or not accessibility was already on.
                UsageReporter.recordOneKeyClick();
                break;
            }

            // 取消按鍵
            case R.id.onekey_view:
            case R.id.onekey_noclick: {
                onekeyView.setVisibility(View.GONE);
                break;
            }
            case R.id.title_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The "type" extra selects which page the detail activity shows; its values are the row names
     * passed from onClick.
     */
    public void openDetailPage(String typeName) {
        Intent intent = new Intent(this,
                PermissionNewDetailedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", typeName);
        startActivity(intent);
    }

    public void clearRedDot(String name) {
        SharedPreferences.Editor editor = AppUtil.getPreferences().edit();
        editor.putBoolean(name, false);
        // commit writes synchronously before refreshRedDots reads the value back.
        editor.commit();
        refreshRedDots();
    }

    /**
     * A missing key defaults to true, so every dot shows until its row is tapped once. Keys are
     * "permission_red_" plus the same type name used in onClick.
     */
    public void refreshRedDots() {
        SharedPreferences spf = AppUtil.getPreferences();
        if (spf.getBoolean("permission_red_floatt", true)) {
            floattRed.setVisibility(View.VISIBLE);
        } else {
            floattRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_writesetting", true)) {
            writesettingRed.setVisibility(View.VISIBLE);
        } else {
            writesettingRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_luckshow", true)) {
            luckshowRed.setVisibility(View.VISIBLE);
        } else {
            luckshowRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_background_up", true)) {
            backgroundUpRed.setVisibility(View.VISIBLE);
        } else {
            backgroundUpRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_newcall", true)) {
            newcallRed.setVisibility(View.VISIBLE);
        } else {
            newcallRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_audio", true)) {
            audioRed.setVisibility(View.VISIBLE);
        } else {
            audioRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_sms", true)) {
            smsRed.setVisibility(View.VISIBLE);
        } else {
            smsRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_notification", true)) {
            notificationRed.setVisibility(View.VISIBLE);
        } else {
            notificationRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_friend", true)) {
            friendRed.setVisibility(View.VISIBLE);
        } else {
            friendRed.setVisibility(View.GONE);
        }
        if (spf.getBoolean("permission_red_phone", true)) {
            phoneRed.setVisibility(View.VISIBLE);
        } else {
            phoneRed.setVisibility(View.GONE);
        }
    }

    /**
     * Callback received through PermissionFlags.register. For xiaomi it sends the service its stop
     * request; the other brands' chains go on from onResume once the page is back.
     */
    @Override
    public void onPermissionGranted() {
        Log.d("bobowa", " onPermisssinOk()");
        if (brand.equals("xiaomi")) {
            Intent intent = new Intent(this, OneKeyBaseService.class);
            // The same "stop" request the chain sends once every permission is granted.
            intent.putExtra("stop", 1);
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitchLabels();
        // On return from a system screen, keep the chain going only while the accessibility
        // service is still enabled. Otherwise warn and drop the pending flag, so later resumes do
        // not reopen settings.
        if (PermissionFlags.oneKeyPending) {
            if (!AppUtil.isAccessibilityEnabled(PermissionNewActivity.this, getPackageName())) {
                ToastUtil.show(PermissionNewActivity.this, getResources().getString(R.string.please_a));
                PermissionFlags.oneKeyPending = false;
                return;
            }
            openPermissionPage();
        }
    }

    /** The page the one-key chain opened last. */
    private Intent roundPage;

    /**
     * The chain's pages open here: the service is told the package to wait for, and a round that
     * left its permission missing (its page would open again) ends the chain with the tip.
     */
    @Override
    public void startActivity(Intent intent) {
        if (PermissionFlags.oneKeyPending && intent.filterEquals(roundPage)) {
            ToastUtil.show(PermissionNewActivity.this, getResources().getString(R.string.please_a));
            PermissionFlags.oneKeyPending = false;
            PermissionFlags.lastPackage = null;
            return;
        }
        roundPage = PermissionFlags.oneKeyPending ? intent : null;
        ComponentName page = intent.resolveActivity(getPackageManager());
        PermissionFlags.lastPackage = page == null ? null : page.getPackageName();
        super.startActivity(intent);
    }

    /**
     * Runs one step of the one-key chain. Each call opens at most one system screen and records it
     * in lastTarget. While oneKeyPending stays true, onResume calls this again after the user
     * returns, so each pass moves to the next missing permission. The brand checks are exact
     * string matches, and a brand matching none of them does nothing here.
     */
    private void openPermissionPage() {
        Log.d("bobowa", " go()");
        if (brand.equals("xiaomi")) {
            PermissionHelper.openComponent(
                    "com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity",
                    this);
            PermissionFlags.lastTarget = PermissionFlags.xiaomiTarget;
            // In this branch pending is cleared as soon as the editor opens, so onResume does not
            // call back in. The stop request comes from onPermissionGranted instead.
            PermissionFlags.oneKeyPending = false;
        }
        if (brand.equals("huawei")) {
            // The order matters: audio, then basic permissions, then write-settings, then the
            // floating window. The first one missing wins, and only when all are granted is the
            // service told to stop and pending cleared.
            PermissionChecker permission = new PermissionChecker(this);
            if (!permission.hasAudioPermission()) {
                PermissionHelper
                        .openComponent(
                                "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity",
                                this);
                PermissionFlags.lastTarget = PermissionFlags.huaweiTarget;
            } else if (!permission.hasBasicPermissions()) {
                PermissionHelper
                        .openComponent(
                                "com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity",
                                this);
                PermissionFlags.lastTarget = PermissionFlags.huaweiTarget;
            } else if (!permission.canWriteSettings()) {
                // Same action as Settings.ACTION_MANAGE_WRITE_SETTINGS. The package: URI opens
                // this app's own entry rather than the full list.
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                PermissionFlags.lastTarget = PermissionFlags.writeSettingTarget;
            } else if (!new PermissionHelper(getApplicationContext()).isFloatWindowGranted()) {
                // The floating window step goes through the system app list, where the user picks
                // this app.
                PermissionHelper.openComponent("com.android.settings/.Settings$ManageApplicationsActivity",
                        this);
                PermissionFlags.lastTarget = PermissionFlags.settingsTarget;
            } else {
                Intent intent = new Intent(this, OneKeyBaseService.class);
                intent.putExtra("stop", 1);
                startService(intent);
                PermissionFlags.oneKeyPending = false;
            }
        }
        if (brand.equals("oppo")) {
            PermissionChecker permission = new PermissionChecker(this);
            if (!permission.hasBasicPermissions()) {
                permission.openPermissionSettings();
                PermissionFlags.lastTarget = PermissionFlags.oppoTarget;
            } else if (!permission.canWriteSettings()) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                PermissionFlags.lastTarget = PermissionFlags.writeSettingTarget;
            } else if (!new PermissionHelper(getApplicationContext()).isFloatWindowGranted()) {
                PermissionHelper
                        .openComponent(
                                "com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity",
                                this);
                PermissionFlags.lastTarget = PermissionFlags.settingsTarget;
            } else if (oppoServiceStarted) {
                Intent intent = new Intent(this, OneKeyBaseService.class);
                intent.putExtra("stop", 1);
                startService(intent);
                PermissionFlags.oneKeyPending = false;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new PermissionHelper(this).openSettingsPage();
                PermissionFlags.lastTarget = PermissionFlags.oppoSdkTarget;
                oppoServiceStarted = true;
            } else {
                oppoServiceStarted = true;
                Intent intent = new Intent(this, OneKeyBaseService.class);
                intent.putExtra("stop", 1);
                startService(intent);
                PermissionFlags.oneKeyPending = false;
            }
        }
    }

    /**
     * Holds the activity weakly so a pending query does not keep a finished activity in memory.
     * Results that arrive after the activity is gone are dropped.
     */
    private static class NameQueryHandler extends AsyncQueryHandler {

        WeakReference<PermissionNewActivity> activityRef = null;

        public NameQueryHandler(PermissionNewActivity activity) {
            super(activity.getContentResolver());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor is ignored.
            if (cursor != null && cursor.getCount() > 0) {
                PermissionNewActivity activity = activityRef.get();
                if (activity != null) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        long time = System.currentTimeMillis();
                        cursor.moveToPosition(i);
                        // Throws IllegalArgumentException if the result has no "name" column.
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        // Blank or whitespace-only names are skipped, so no contact is updated
                        // under an empty key.
                        if (name != null && !"".equals(name.trim())) {
                            AppDirUtils.updateContact(activity,
                                    AppUtil.findKey(activity, name), name);
                        }
                    }
                }
                super.onQueryComplete(token, cookie, cursor);
            }
        }
    }
}
