/*
 * Mirrors a web view's load progress onto an optional progress bar, hides the bar once loading
 * reaches 100, and then passes every progress update on to the hybrid base client.
 */
package com.alibaba.mobileim.filetransfer.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.taobao.wangxin.inflater.h5.view.HybridWebChromeClient;

/**
 * ProgressBar change
 */
public class CustomWebChromeClient extends HybridWebChromeClient {

    private ProgressBar progressbar;

    public CustomWebChromeClient(Activity activity, ProgressBar bar) {
        super(activity);
        progressbar = bar;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (progressbar != null) {
            progressbar.setProgress(newProgress);
            // Only an exact value of 100 hides the bar, and nothing in this class makes it visible
            // again.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
