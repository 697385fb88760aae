/*
 * Shows the "url" intent extra in a WindVane WVUCWebView and passes the activity's pause, resume
 * and destroy events on to that view.
 */
package com.daldafen.lite.module.container.business.h5;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * H5页面容器：用windvane的WebView打开intent中的url；返回键先在页面内后退
 */
public class H5ContainerActivity extends AppCompatActivity {
    private WVUCWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created before the url check, so even when the activity finishes on an empty
        // url, onPause and onDestroy still have a non-null webView to call.
        webView = new WVUCWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // A missing or empty "url" extra closes the screen at once, without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        // back() returns false when the page cannot go back, and only then does the activity
        // close.
        if (!webView.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
