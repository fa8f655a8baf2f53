package com.velrario.app.linggan.service.rp;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the page and hides the progress bar once it has loaded.
 */
class RpWebViewClient extends WebViewClient {
    private final RpWebActivity activity;

    RpWebViewClient(RpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
