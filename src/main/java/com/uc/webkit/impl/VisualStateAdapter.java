/*
 * Wraps a WebViewChromium and a WebMessage3.ViewStateCallback in an AwContents.VisualStateCallback
 * subclass, so it can be passed wherever the contents layer expects such a callback.
 */
package com.uc.webkit.impl;

import com.uc.webkit.WebMessage3;

import org.chromium.android_webview.AwContents;

final class VisualStateAdapter extends AwContents.VisualStateCallback {
    final WebMessage3.ViewStateCallback handler;
    final WebViewChromium webView;

    @Override // org.chromium.android_webview.AwContents.VisualStateCallback
    public final void a() {
    }

    VisualStateAdapter(WebViewChromium webViewChromium, WebMessage3.ViewStateCallback viewStateCallback) {
        this.webView = webViewChromium;
        this.handler = viewStateCallback;
    }
}
