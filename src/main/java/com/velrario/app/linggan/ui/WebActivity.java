/*
 * Shows a bundled HTML page in a full-screen WebView, titled with the intent's "title" extra.
 */
package com.velrario.app.linggan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Arrays;

/** Shows the page of the VIP login's links, chosen by the "title" extra. */
public class WebActivity extends Activity {
    private static final String[] TITLES = {"铃感大v入住申请流程", "铃感铃声版权说明", "内容引入规范"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The title's position in TITLES picks the asset, so the first title loads vip1.htm, while
        // an unknown or missing title gives index -1 and asks for vip0.htm.
        webView.loadUrl("file:///android_asset/vip" + (Arrays.asList(TITLES).indexOf(title) + 1) + ".htm");
    }
}
