/*
 * Shows help pages in a WebView under a row of buttons, where each button loads one page and
 * highlights itself. onCreate picks a brand label and brand page by testing the lowercased
 * Build.MANUFACTURER against a fixed chain of substrings, and the first match wins. A page bundled
 * in the assets is the fallback when no substring matches. onCreate then loads the general asset
 * page with the list button highlighted. Links stay inside the WebView and a progress bar tracks
 * loading. Both the back key and the back layout post message 0 to a handler, which finishes the
 * activity with the exit animation.
 */
package com.velrario.app.linggan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 问题列表
 */

public class AppProblem extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the handler and the WebView lookup go through it, so it is null
     * until onCreate runs.
     */
    public AppProblem activity = null;
    public WebView webView;
    /**
     * The raw Build.MANUFACTURER value as read; the brand match works on a lowercased copy.
     */
    public String manufacturer = "";

    /**
     * 0.品牌名称 1.详情地址
     */
    private String[] brandInfo = new String[2];

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_problem);

        activity = this;
        manufacturer = Build.MANUFACTURER;

        // set phone brand
        String brandInLowerCase = manufacturer.toLowerCase(Locale.getDefault());
        // Order matters: the first substring found wins, and indexOf >= 0 matches anywhere in the
        // name. For example, a manufacturer of HUAWEI is lowercased to huawei and takes the fourth
        // branch.
        if (brandInLowerCase.indexOf("xiaomi") >= 0) { // XiaoMi
            // brand info
            brandInfo[0] = "小米机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/xiaomihelp.htm";
        } else if (brandInLowerCase.indexOf("meizu") >= 0) {// MeiZu
            // brand
            // info
            brandInfo[0] = "魅族机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/meizuhelp.htm";
        } else if (brandInLowerCase.indexOf("vivo") >= 0) { // VIVO brand
            // info
            brandInfo[0] = "vivo机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/vivohelp.htm";
        } else if (brandInLowerCase.indexOf("huawei") >= 0) { // HUAWEI brand
            // info
            brandInfo[0] = "华为机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/huaweihelp.htm";
        } else if (brandInLowerCase.indexOf("oppo") >= 0) { // OPPO brand
            // info
            brandInfo[0] = "oppo机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/oppohelp.htm";
        } else if (brandInLowerCase.indexOf("lenovo") >= 0) { // Lenovo brand
            // info
            brandInfo[0] = "联想机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/lianxianghelp.htm";
        } else if (brandInLowerCase.indexOf("coolpad") >= 0) { // 酷派机型
            brandInfo[0] = "酷派机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/kupaihelp.htm";
        } else if (brandInLowerCase.indexOf("htc") >= 0) { // HTC
            brandInfo[0] = "HTC机型";
            brandInfo[1] = "http://www.helpdesk.example/problem/htchelp.htm";
        } else {
            // Any manufacturer that matches none of the substrings gets the generic label and a
            // page bundled in the app's assets.
            brandInfo[0] = "常见机型";
            brandInfo[1] = "file:///android_asset/helper.html";
        }

        // go back
        RelativeLayout problemback = (RelativeLayout) findViewById(R.id.problembackbg);
        // The click goes through the handler instead of finishing directly, so it shares the back
        // key's exit path.
        problemback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                handler.sendEmptyMessage(0);
            }
        });

        ProgressBar myProgressBar = (ProgressBar) this
                .findViewById(R.id.myProgressBar);
        // Looked up through activity, which was set to this above.
        webView = (WebView) activity.findViewById(R.id.problemwebview);
        // Overview mode with zoom off, and UTF-8 as the default text encoding for pages that
        // declare none.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Keeps link navigation in this WebView; see InPageWebViewClient.
        webView.setWebViewClient(new InPageWebViewClient());

        webView.setWebChromeClient(new ProgressWebChromeClient(myProgressBar));

        // problem target
        listButton = findViewById(R.id.problem_list);
        listButton.setOnClickListener(this);
        phoneButton = findViewById(R.id.problem_phone);
        phoneButton.setOnClickListener(this);
        button360 = findViewById(R.id.problem_360);
        button360.setOnClickListener(this);
        baiduButton = findViewById(R.id.problem_baidu);
        baiduButton.setOnClickListener(this);
        liebaoButton = findViewById(R.id.problem_liebao);
        liebaoButton.setOnClickListener(this);
        tengxunButton = findViewById(R.id.problem_tengxun);
        tengxunButton.setOnClickListener(this);

        TextView brandView = (TextView) findViewById(R.id.phone_brand);
        brandView.setText(brandInfo[0]);

        // Starts in the list button's state: highlighted, with the general bundled help page
        // loaded.
        listButton.setBackgroundResource(R.drawable.problem_button_click);
        webView.loadUrl("file:///android_asset/helper.htm");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes pending messages before destruction, so a queued finish does not run on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Keeps every navigated link inside the WebView. shouldOverrideUrlLoading loads the URL itself
     * and returns true, so the system does not hand it to another app. The page start and finish
     * hooks only defer to the base class.
     */
    public class InPageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * 网页开始加载
         *
         * @param view
         * @param url  加载网页的url
         * @param fav
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap fav) {
            super.onPageStarted(view, url, fav);
        }

        /**
         * 网页加载完毕
         *
         * @param view 加载好的网页对应的View
         * @param url  对应网页的url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Mirrors load progress, from 0 to 100, onto the bar passed in. The bar is hidden at exactly
     * 100 and shown for any other value, so it reappears when a new page starts loading.
     */
    public class ProgressWebChromeClient extends WebChromeClient {

        ProgressBar progressBar;

        public ProgressWebChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * 对当前loading网页的进度
         *
         * @param view        正在加载的view
         * @param newProgress 网页加载的进速 0-100
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into message 0; every other key returns false without base
        // class handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(0);
            return true;
        } else {
            return false;
        }
    }

    // ----------- problem helper

    private View button360;
    /**
     * These buttons are assigned in onCreate; resetButtons and onClick assume onCreate has already
     * run.
     */
    private View tengxunButton;
    private View baiduButton;
    private View phoneButton;
    private View liebaoButton;
    private View listButton;

    /**
     * Created as an anonymous subclass during construction, so it is bound to the main thread's
     * looper. Every message value falls into the default branch and finishes the activity with the
     * out1/out2 exit animation.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    activity.finish();
                    activity.overridePendingTransition(R.anim.out1, R.anim.out2);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
        // Each branch follows the same order: reset all six buttons, highlight the clicked one,
        // then load its page. The phone button loads the brand page chosen in onCreate.
        switch (view.getId()) {
            case R.id.problem_list:
                resetButtons();
                listButton.setBackgroundResource(R.drawable.problem_button_click);
                webView.loadUrl("file:///android_asset/helper.htm");
                break;
            case R.id.problem_phone:
                resetButtons();
                phoneButton.setBackgroundResource(R.drawable.problem_button_click);
                webView.loadUrl(brandInfo[1]);
                break;
            case R.id.problem_360:
                resetButtons();
                button360.setBackgroundResource(R.drawable.problem_button_click);
                webView.loadUrl("http://www.helpdesk.example/problem/360help.htm");
                break;
            case R.id.problem_baidu:
                resetButtons();
                baiduButton.setBackgroundResource(R.drawable.problem_button_click);
                webView.loadUrl("http://www.helpdesk.example/problem/baiduhelp.htm");
                break;
            case R.id.problem_liebao:
                resetButtons();
                liebaoButton.setBackgroundResource(R.drawable.problem_button_click);
                webView.loadUrl("http://www.helpdesk.example/problem/liebaohelp.htm");
                break;
            case R.id.problem_tengxun:
                resetButtons();
                tengxunButton.setBackgroundResource(R.drawable.problem_button_click);
                webView.loadUrl("http://www.helpdesk.example/problem/tengxunhelp.htm");
                break;
        }
    }

    /**
     * Puts all six buttons back to the unselected background, so only the one set after this call
     * looks selected.
     */
    private void resetButtons() {
        listButton.setBackgroundResource(R.drawable.problem_button);
        phoneButton.setBackgroundResource(R.drawable.problem_button);
        button360.setBackgroundResource(R.drawable.problem_button);
        baiduButton.setBackgroundResource(R.drawable.problem_button);
        liebaoButton.setBackgroundResource(R.drawable.problem_button);
        tengxunButton.setBackgroundResource(R.drawable.problem_button);
    }
}
