/*
 * Pairs an export VisualStateCallback with its owning WebViewAdapter as an engine
 * ViewStateCallback; it stores both and overrides no methods.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebMessage3;
import com.uc.webview.export.WebView;

final class VisualStateCallbackAdapter extends WebMessage3.ViewStateCallback {
    final WebViewAdapter listenerAdapter;
    final WebView.VisualStateCallback callback;

    VisualStateCallbackAdapter(WebViewAdapter wrapper, WebView.VisualStateCallback callback) {
        this.listenerAdapter = wrapper;
        this.callback = callback;
    }

}
