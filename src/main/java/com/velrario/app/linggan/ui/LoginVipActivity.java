/*
 * Password login screen, opened from the phone login screen's viplogin button. initListeners binds
 * the back and login buttons, looks up the name and password fields, and opens WebActivity with a
 * title for each of three info links. login runs on a worker thread: loginWithPassword, then
 * getProfile for the returned id. It stores the profile under type 4 and opens UserProfileActivity
 * with that id.
 */
package com.velrario.app.linggan.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.util.UserInfoStore;

import org.json.JSONObject;

public class LoginVipActivity extends BaseActivity {

    private View loginView;
    private View registerView;

    private EditText nameEdit;
    private EditText passwordEdit;

    /**
     * Left empty: the edit fields are looked up in initListeners, so login depends on
     * initListeners having run.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        nameEdit = (EditText) findViewById(R.id.name);
        passwordEdit = (EditText) findViewById(R.id.password);

        // Each link opens WebActivity with only a "title" extra and the same enter animation pair.
        findViewById(R.id.tvgo1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginVipActivity.this, WebActivity.class);
                intent.putExtra("title", "铃感大v入住申请流程");
                startActivity(intent);
                LoginVipActivity.this.overridePendingTransition(R.anim.in1, R.anim.in2);
            }
        });
        findViewById(R.id.tvgo2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginVipActivity.this, WebActivity.class);
                intent.putExtra("title", "铃感铃声版权说明");
                startActivity(intent);
                LoginVipActivity.this.overridePendingTransition(R.anim.in1, R.anim.in2);
            }
        });
        findViewById(R.id.tvgo3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginVipActivity.this, WebActivity.class);
                intent.putExtra("title", "内容引入规范");
                startActivity(intent);
                LoginVipActivity.this.overridePendingTransition(R.anim.in1, R.anim.in2);
            }
        });

    }

    public void login() {
        final String name = nameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        // An empty name or password returns silently, with no message.
        if (name.length() == 0 || password.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response's "d" supplies the account id as "a" and the VIP flag as "b".
                    JSONObject result = ApiClient.getInstance().loginWithPassword(name, password);
                    if (result != null && result.getInt("r") == 1) {
                        JSONObject userprofile = result.getJSONObject("d");
                        String otherid = userprofile.getString("a");
                        int vip = userprofile.getInt("b");

                        JSONObject profileInfo = ApiClient.getInstance().getProfile(otherid);
                        // A missing or unsuccessful profile ends the login silently: no toast, and
                        // the screen stays open.
                        if (profileInfo == null || profileInfo.getInt("r") != 1) {
                            return;
                        }
                        JSONObject profile = profileInfo.getJSONObject("d");
                        // Same enrichment as phone login: require "a", blank "i", copy "j" into
                        // "ja" and "jb", and record the VIP flag from the login response as
                        // "ivip", then store with type 4.
                        try {
                            profile.getString("a");
                            profile.put("i", "");
                            profile.put("ja", profile.getJSONObject("j").getInt("a"));
                            profile.put("jb", profile.getJSONObject("j").getInt("b"));
                            profile.put("ivip", vip);
                            UserInfoStore.save(4, profile);

                            // 跳转到用户个人详情页
                            Intent intent = new Intent(LoginVipActivity.this, UserProfileActivity.class);
                            // UserProfileActivity receives the id under the "otherid" key, and
                            // this screen finishes so going back does not return here.
                            intent.putExtra("otherid", otherid);
                            startActivity(intent);
                            finish();

                            Log.d("devtag", "777");
                        } catch (Exception e) {
                            // The fallback writes default fields into the login response object
                            // itself, keeping the VIP flag, and stores that object instead of the
                            // profile.
                            result.put("a", otherid);
                            result.put("b", "");
                            result.put("c", name);
                            result.put("d", 0);
                            result.put("e", "");
                            result.put("f", "");
                            result.put("g", "");
                            result.put("h", "");
                            result.put("i", "");
                            result.put("ivip", vip);
                            result.put("ja", 0);
                            result.put("jb", 0);
                            UserInfoStore.save(4, result);

                            // 跳转到用户个人详情页
                            Intent intent = new Intent(LoginVipActivity.this, UserProfileActivity.class);
                            intent.putExtra("otherid", otherid);
                            startActivity(intent);
                            finish();

                            Log.d("devtag", "666" + e);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_vip;
    }
}
