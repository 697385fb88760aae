/*
 * Reads the load progress of a framework WebView through one shared instance.
 */
package com.taobao.monitor.impl.data;

import android.webkit.WebView;

/**
 * 系统WebView的加载进度
 */
public class DefaultWebView {

    public static final DefaultWebView INSTANCE = new DefaultWebView();

    public int webViewProgress(WebView webView) {
        return webView.getProgress();
    }
}
