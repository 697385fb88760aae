/*
 * Delegates WebView detection and progress for non-framework WebViews to an implementation the
 * host supplies. Until one is set, no view counts as a WebView and progress is 0.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

/**
 * 非系统WebView（如UC内核）的识别和加载进度，由接入方给出；没有给出时没有View被当作WebView
 */
public class WebViewProxy {

    public interface IWebView {
        boolean isWebView(View view);

        int webViewProgress(View view);
    }

    public static final WebViewProxy INSTANCE = new WebViewProxy();

    private IWebView real;

    /**
     * Returns this for chaining; passing null restores the defaults.
     */
    public WebViewProxy setReal(IWebView real) {
        this.real = real;
        return this;
    }

    public boolean isWebView(View view) {
        return real != null && real.isWebView(view);
    }

    public int webViewProgress(View view) {
        return real == null ? 0 : real.webViewProgress(view);
    }
}
