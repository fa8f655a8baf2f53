package com.velrario.app.linggan.bodys;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in place: replaces the activity's content with a WebView that loads the url.
 */
public class LicenseViewer {

    private final WebView webView;

    public LicenseViewer(Activity activity, String url) {
        webView = new WebView(activity);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }
}
