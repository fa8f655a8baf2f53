/*
 * Drives the login screen: phone number plus SMS code, sign-in through QQ, WEIXIN or SINA via the
 * share SDK, or a jump to the password login screen. onClick checks the input and starts a worker
 * thread. Each worker calls ApiClient: login first, then checkAccount and getProfile when the
 * login response's "d" is 1. It then stores a profile through UserInfoStore and reports back by
 * posting message codes to a Handler that shows toasts, runs the SMS countdown and closes the
 * screen. Workers write countdown and errorMessage, and the Handler callback reads them.
 */
package com.velrario.app.linggan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.core.AppInitializer;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.util.AppDirUtils;
import com.velrario.app.linggan.util.LogUtil;
import com.velrario.app.linggan.util.ToastUtil;
import com.velrario.app.linggan.util.UserInfoStore;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UmengTool;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private View backView;
    private View loginView;
    private EditText smsEdit;
    private EditText phoneEdit;
    private Button smsButton;
    private View qqView;
    private View weixinView;
    private View sinaView;
    /**
     * Seconds left before another SMS code may be requested, where 0 means a request is allowed;
     * the worker in requestSmsCode sets it to 60 and the msgCountdown case counts it down.
     */
    private int countdown;
    /**
     * Text for the msgToast case; a worker thread assigns it just before posting msgToast, so the
     * assignment must come before the send.
     */
    String errorMessage;

    /**
     * Message codes posted to handler; callback switches on msg.what, so the four values only need
     * to be distinct.
     */
    private final int msgToast = 0;
    private final int msgCountdown = 1;
    private final int msgLoginOk = 2;
    private final int msgLoginError = 3;

    /**
     * Runs on the looper handler is bound to, so the button and toast updates happen there rather
     * than on the worker threads that post the codes.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgToast:
                    ToastUtil.show(LoginActivity.this, errorMessage);
                    break;
                case msgCountdown:
                    // Shows the current value, then decrements. After a successful request the
                    // button reads 60, 59, ... 1 at one-second steps; when the decrement reaches 0
                    // the original label returns, no further tick is scheduled and requestSmsCode
                    // is allowed again.
                    smsButton.setText("" + countdown);
                    countdown--;
                    if (countdown <= 0) {
                        smsButton.setText(getResources().getString(R.string.lgapp_code_get));
                    } else {
                        handler.sendEmptyMessageDelayed(msgCountdown, 1000);
                    }
                    break;
                case msgLoginOk:
                    ToastUtil.show(LoginActivity.this, getResources().getString(R.string.lgapp_login_ok));
                    // closeActivity also drops any countdown ticks still queued.
                    closeActivity();
                    break;
                case msgLoginError:
                    ToastUtil.show(LoginActivity.this, getResources().getString(R.string.lgapp_login_error));
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here because Handler is not subclassed.
            return false;
        }
    };
    /**
     * Built without an explicit looper, so it binds to the looper of the thread that constructs
     * the activity.
     */
    Handler handler = new Handler(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new object is not stored; only its constructor's effects matter.
        new AppInitializer();
    }

    @Override
    public void initViews() {
        backView = findViewById(R.id.back);
        loginView = findViewById(R.id.login);
        smsEdit = (EditText) findViewById(R.id.sms_edittext);
        smsButton = (Button) findViewById(R.id.getSmsKey);
        phoneEdit = (EditText) findViewById(R.id.phone_edittext);
        qqView = findViewById(R.id.qq);
        weixinView = findViewById(R.id.weixin);
        sinaView = findViewById(R.id.sina);
    }

    @Override
    public void initListeners() {
        loginView.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        backView.setOnClickListener(this);

        findViewById(R.id.viplogin).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeActivity();
                break;
            case R.id.login:
                // Only the length is checked, exactly 11 characters with the content not
                // inspected; the same rule gates the SMS request below.
                if (phoneEdit.getText().toString().length() != 11) {
                    ToastUtil.show(this, getResources().getString(R.string.lgapp_phone_error));
                    return;
                }
                // An empty code is rejected; no other format is enforced.
                if (smsEdit.getText().toString().length() == 0) {
                    ToastUtil.show(this, getResources().getString(R.string.lgapp_code_error));
                    return;
                }

                login();
                break;
            case R.id.getSmsKey:
                if (phoneEdit.getText().toString().length() != 11) {
                    ToastUtil.show(this, getResources().getString(R.string.lgapp_phone_error));
                    return;
                }
                requestSmsCode();

                break;
            case R.id.qq:
                // Each third-party option first checks that the client app is present and
                // otherwise shows a toast and stops.
                if (!AppDirUtils.isQqInstalled(this)) {
                    Toast.makeText(this, getResources().getString(R.string.no_qq_install), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithQq();
                break;
            case R.id.weixin:
                if (!UILApplication.wxApi.isWXAppInstalled()) {
                    Toast.makeText(this, getResources().getString(R.string.no_weixin_install), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithWeixin();
                break;
            case R.id.sina:
                if (!AppDirUtils.isSinaInstalled(this)) {
                    Toast.makeText(this, getResources().getString(R.string.no_sina_install), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithSina();
                break;
            case R.id.viplogin:
                // Hands off to the password login screen and removes this one from the back stack.
                startActivity(new Intent(this, LoginVipActivity.class));
                finish();
                break;
        }
    }

    /**
     * Finishes, then clears every pending message and callback on handler, so a queued countdown
     * tick cannot touch the button after the screen closes.
     */
    public void closeActivity() {
        this.finish();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages again for the case where the activity is destroyed without going
        // through closeActivity.
        handler.removeCallbacksAndMessages(null);
    }

    public void requestSmsCode() {
        // A nonzero countdown means a code was sent less than 60 seconds ago (see the msgCountdown
        // case), so the request is refused with a toast.
        if (countdown != 0) {
            ToastUtil.show(this, "操作过于频繁");
        } else {
            // The phone text is read before the worker starts; the network call runs on the new
            // thread, off the main thread.
            final String phone = phoneEdit.getText().toString();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject object = ApiClient.getInstance().sendSmsCode(phone);
                        if (object != null) {
                            // Response contract as used here: "r" equal to 1 is success; otherwise
                            // "e" carries the text to toast, and a null response is shown as no
                            // network.
                            if (object.getInt("r") == 1) {
                                countdown = 60;
                                handler.sendEmptyMessage(msgCountdown);
                            } else {
                                errorMessage = object.getString("e");
                                handler.sendEmptyMessage(msgToast);
                            }
                        } else {
                            errorMessage = getResources().getString(R.string.toast_no_net);
                            handler.sendEmptyMessage(msgToast);
                        }
                    } catch (Exception e) {
                        // JSON errors from getInt or getString end here, and the user sees
                        // nothing.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Phone login on a worker thread. It logs in with the phone-based id and SMS code, then, if
     * "d" is 1, runs checkAccount and getProfile, stores the profile under type 4 and posts
     * msgLoginOk; every failure path posts msgLoginError.
     */
    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TelephonyManager tm = (TelephonyManager) UILApplication.instance.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // The account id is "LG_" followed by the phone text, so 11 digits give a
                    // 14-character id; the same id goes to checkAccount and getProfile.
                    String otherId = "LG_" + phoneEdit.getText().toString();
                    String name = phoneEdit.getText().toString();
                    String code = smsEdit.getText().toString();
                    String appid = LingGanData.appId + "";
                    // The subscriber id from TelephonyManager is what is sent in the imei
                    // argument.
                    String imei = tm.getSubscriberId();
                    JSONObject json = ApiClient.getInstance().login(otherId, name, "", code, appid, imei, "");
                    // Only a non-null response whose "r" is not 1 returns here.
                    if (json != null && json.getInt("r") != 1) {
                        Log.d("devtag", "4444");
                        handler.sendEmptyMessage(msgLoginError);
                        return;
                    }

                    if (json.getInt("d") == 1) {
                        JSONObject accountResult = ApiClient.getInstance().checkAccount(otherId, appid);
                        // A null checkAccount response does not stop the flow; only an explicit
                        // "r" other than 1 does.
                        if (accountResult != null && accountResult.getInt("r") != 1) {
                            Log.d("devtag", "222222");
                            handler.sendEmptyMessage(msgLoginError);
                            return;
                        }

                        Log.d("devtag", "1111");
                        JSONObject profile = new JSONObject();
                        JSONObject userprofile = ApiClient.getInstance().getProfile(otherId);
                        if (userprofile == null || userprofile.getInt("r") != 1) {
                            Log.d("devtag", "8888");
                            handler.sendEmptyMessage(msgLoginError);
                            return;
                        }

                        // Enriches the server profile in place. It reads "i" as the VIP flag,
                        // requires "a" to exist, blanks "i", copies the nested "j" object's "a"
                        // and "b" into "ja" and "jb", and keeps the flag as "ivip"; a missing key
                        // or wrong type throws into the fallback.
                        JSONObject userd = userprofile.getJSONObject("d");
                        try {
                            int vip = userd.getInt("i");
                            userd.getString("a");
                            userd.put("i", "");
                            userd.put("ja", userd.getJSONObject("j").getInt("a"));
                            userd.put("jb", userd.getJSONObject("j").getInt("b"));
                            userd.put("ivip", vip);
                            UserInfoStore.save(4, userd);
                            handler.sendEmptyMessage(msgLoginOk);
                            Log.d("devtag", "777");
                        } catch (Exception e) {
                            // Fallback profile with the same keys: the account id as "a", the
                            // phone as "c", zero for the counters and VIP flag, empty strings
                            // elsewhere; the login still counts as successful.
                            profile.put("a", otherId);
                            profile.put("b", "");
                            profile.put("c", name);
                            profile.put("d", 0);
                            profile.put("e", "");
                            profile.put("f", "");
                            profile.put("g", "");
                            profile.put("h", "");
                            profile.put("i", "");
                            profile.put("ja", 0);
                            profile.put("jb", 0);
                            profile.put("ivip", 0);
                            UserInfoStore.save(4, profile);
                            handler.sendEmptyMessage(msgLoginOk);
                            Log.d("devtag", "666" + e);
                        }

                    } else {
                        // A "d" other than 1 is treated as a failed login.
                        Log.d("devtag", "33333");
                        handler.sendEmptyMessage(msgLoginError);
                        return;
                    }
                } catch (Exception e) {
                    // Any other exception, from JSON parsing or the network calls, ends as
                    // msgLoginError.
                    Log.d("devtag", "5555" + e);
                    e.printStackTrace();
                    handler.sendEmptyMessage(msgLoginError);
                }
            }
        }).start();
    }

    /**
     * Starts the SDK authorization for the platform; the result reaches authListener only because
     * onActivityResult forwards it.
     */
    public void loginWithQq() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    public void loginWithSina() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
        // Logs the SDK's own diagnostic string for the SINA setup.
        Log.i("umeng", UmengTool.checkSinaBySelf(this));
    }

    private void loginWithWeixin() {

        LogUtil.log(this.getClass().getName(), "启动微信授权登录");
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * Shared by all three platforms; only onComplete continues the login, while errors and cancels
     * are just logged and leave the screen open.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("devtag", "onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.d("devtag", "onComplete");
            String temp = "";
            // only the keys are logged, the values may hold access tokens
            for (String key : data.keySet()) {
                temp = temp + key + "\n";
            }
            Log.i("MainActivity", temp);
            Log.d("devtag", "temp=" + temp);

            // data holds the platform's user fields, such as "openid", "uid" and "iconurl", which
            // handleThirdPartyLogin reads.
            handleThirdPartyLogin(platform, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.d("devtag", "onError");
            LogUtil.logError("MainActivity", "login error");
            LogUtil.log("MainActivity", t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.d("devtag", "onCancel");
        }
    };

    /**
     * Runs the same server sequence as login for a third-party account. The id is "LG_" + prefix +
     * "_" + the platform id, so a QQ openid X becomes "LG_qq_X"; the stored type is 1 for WEIXIN,
     * 2 for QQ and 3 for SINA, apart from phone login's 4.
     */
    public void handleThirdPartyLogin(final SHARE_MEDIA media, final Map<String, String> userInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any platform other than QQ and SINA gets the "wx" prefix.
                    String prefix = "wx";
                    if (media == SHARE_MEDIA.QQ) {
                        prefix = "qq";
                    } else if (media == SHARE_MEDIA.SINA) {
                        prefix = "sina";
                    }
                    String otherId = "";
                    try {
                        Log.d("devtag", "data=" + userInfo.keySet());
                        if (media == SHARE_MEDIA.SINA) {
                            // SINA identifies the user by "uid"; the other platforms use "openid".
                            otherId = userInfo.get("uid");
                        } else {
                            otherId = userInfo.get("openid");
                        }
                        Log.d("devtag", "openid=" + otherId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing id key gives null from the map and ends as a login error before
                    // any request is sent.
                    if (otherId == null) {
                        handler.sendEmptyMessage(msgLoginError);
                        return;
                    }
                    TelephonyManager tm = (TelephonyManager) UILApplication.instance.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    otherId = "LG_" + prefix + "_" + otherId;
                    String appid = LingGanData.appId + "";
                    String imei = tm.getSubscriberId();
                    // Name and code are sent empty; the prefixed platform id is the account key.
                    JSONObject json = ApiClient.getInstance().login(otherId, "", "", "", appid, imei, "");
                    if (json != null && json.getInt("r") != 1) {
                        Log.d("devtag", "4444");
                        handler.sendEmptyMessage(msgLoginError);
                        return;
                    }

                    if (json.getInt("d") == 1) {
                        JSONObject accountResult = ApiClient.getInstance().checkAccount(otherId, appid);
                        if (accountResult != null && accountResult.getInt("r") != 1) {
                            Log.d("devtag", "222222");
                            handler.sendEmptyMessage(msgLoginError);
                            return;
                        }

                        Log.d("devtag", "1111");
                        try {
                            int type = 1;
                            if (media == SHARE_MEDIA.QQ) {
                                type = 2;
                            } else if (media == SHARE_MEDIA.SINA) {
                                type = 3;
                            }

                            JSONObject profile = new JSONObject();
                            JSONObject userprofile = ApiClient.getInstance().getProfile(otherId);
                            if (userprofile == null || userprofile.getInt("r") != 1) {
                                handler.sendEmptyMessage(msgLoginError);
                                return;
                            }

                            JSONObject userd = userprofile.getJSONObject("d");
                            try {
                                int vip = userd.getInt("i");
                                userd.getString("a");
                                // Unlike phone login, "i" is set to the platform avatar URL.
                                userd.put("i", userInfo.get("iconurl"));
                                userd.put("ja", userd.getJSONObject("j").getInt("a"));
                                userd.put("jb", userd.getJSONObject("j").getInt("b"));
                                userd.put("ivip", vip);
                                UserInfoStore.save(type, userd);
                                onLoginOk();
                                Log.d("devtag", "777");
                            } catch (Exception e) {
                                profile.put("a", otherId);
                                // The fallback fills display fields from the platform data:
                                // "profile_image_url" as "b", "screen_name" as "c", and "d" as 0
                                // when gender equals "女", otherwise 1.
                                profile.put("b", userInfo.get("profile_image_url"));
                                profile.put("c", userInfo.get("screen_name"));
                                profile.put("d", userInfo.get("gender").equals("女") ? 0 : 1);
                                profile.put("e", "");
                                profile.put("f", "");
                                profile.put("g", "");
                                profile.put("h", "");
                                profile.put("i", userInfo.get("iconurl"));
                                profile.put("ja", 0);
                                profile.put("jb", 0);
                                profile.put("ivip", 0);
                                UserInfoStore.save(type, profile);
                                onLoginOk();
                                Log.d("devtag", "666 e=" + e);
                            }

                            //绑定微信
                            if (media == SHARE_MEDIA.WEIXIN) {
                                // Only for WEIXIN, the unionid and openid go to bindThirdParty on
                                // a separate thread; its result is not checked and does not change
                                // the login outcome.
                                new Thread(new Runnable() {
                                    public void run() {
                                        ApiClient.getInstance().bindThirdParty("" + LingGanData.appId, userInfo.get("unionid"), userInfo.get("openid"));
                                    }
                                }).start();
                            }
                        } catch (JSONException e) {
                            // A JSON error here is only logged; no message is posted, so the
                            // screen stays open with no toast.
                            e.printStackTrace();
                            Log.d("devtag", "JSONException=" + e);
                        }
                    } else {
                        Log.d("devtag", "33333");
                        handler.sendEmptyMessage(msgLoginError);
                        return;
                    }
                } catch (Exception e) {
                    Log.d("devtag", "5555" + e);
                    e.printStackTrace();
                    handler.sendEmptyMessage(msgLoginError);
                }
            }
        }).start();
    }

    /**
     * Closes without a toast, unlike msgLoginOk in phone login, and is called directly from the
     * worker thread.
     */
    private void onLoginOk() {
        Log.d("devtag", "loginOk()");
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the SDK deliver the authorization result to authListener.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

}
