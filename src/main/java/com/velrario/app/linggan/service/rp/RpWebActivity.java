/*
 * Loads a web page by POSTing the encoded "json" extra to the "link" URL, and exposes a JavaScript
 * bridge named hb_app through which the page signals readiness and submits caller details. Bridge
 * methods run on a WebView background thread, so they only store fields and send messages to a
 * Handler whose callback, RpHandlerCallback, acts on them. The caller fields are shared state
 * written by the bridge and read through this activity by that callback and by RpWorkerRunnable,
 * which startWorker runs on a new thread.
 */
package com.velrario.app.linggan.service.rp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.util.JsonEncoder;

public class RpWebActivity extends Activity {

    static final int MSG_PAGE_READY = 1;
    private static final int MSG_CODE_2 = 2;
    private static final int MSG_CODE_3 = 3;
    private static final int MSG_CODE_4 = 4;
    private static final int MSG_CODE_5 = 5;
    static final int MSG_SUBMIT = 6;
    private WebView webView;
    private String pendingUrl;
    ProgressBar progressBar;

    String callerName;
    String callerNumber;
    /**
     * 1 after submitInfo stored the fields, 2 after submitInfoExtended, which also sets callExtra;
     * 0 until the page submits anything.
     */
    int resultType;
    String callTime;
    String callType;
    String callExtra;

    private Handler.Callback callback = new RpHandlerCallback(this);

    /**
     * Built during field initialisation on the thread that creates the activity, the main thread,
     * so its messages are handled there and it exists before the bridge can first call it.
     */
    Handler handler = new Handler(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.lgaar_app_action_web);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        String url = (String) getIntent().getSerializableExtra("link");
        String json = (String) getIntent().getSerializableExtra("json");
        webView.addJavascriptInterface(new JsBridge(this), "hb_app");
        // The bridge is added before postUrl so the page's scripts find hb_app when they run; the
        // POST body is the bytes of JsonEncoder's output in the platform default charset.
        webView.postUrl(url, JsonEncoder.encode(json).getBytes());
        webView.setWebViewClient(new RpWebViewClient(this));
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity with the custom exit animation instead of going back through
        // the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out1, R.anim.out2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages first, so the callback never acts after the WebView below is
        // destroyed and nulled.
        handler.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.out1, R.anim.out2);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Each call starts a new thread; nothing here stops or joins it.
     */
    final void startWorker() {
        new Thread(new RpWorkerRunnable(this)).start();
    }

    private class JsBridge {
        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void notifyReady() {
            handler.sendEmptyMessage(MSG_PAGE_READY);
        }

        @JavascriptInterface
        public void submitInfo(String name, String phone, String time, String description) {
            callerName = name;
            callerNumber = phone;
            callTime = time;
            callType = description;
            resultType = 1;
            Message msg = new Message();
            msg.what = MSG_SUBMIT;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void submitInfoExtended(String name, String phone, String time, String description, String amount) {
            callerName = name;
            callerNumber = phone;
            callTime = time;
            callType = description;
            callExtra = amount;
            resultType = 2;
            Message msg = new Message();
            msg.what = MSG_SUBMIT;
            handler.sendMessage(msg);
        }
    }
}
