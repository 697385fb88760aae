/*
 * Delivers a named event with a parameter map to a web view when run: tryHandleEvent may claim it
 * first, and only when that returns false does contents.a receive the same name and map.
 */
package com.uc.webkit.impl;

import java.util.Map;

final class MapEventRetryTask implements Runnable {
    final String name;
    final Map params;
    final WebViewChromium webView;

    @Override // java.lang.Runnable
    public final void run() {
        if (this.webView.tryHandleEvent(this.name, this.params)) {
            return;
        }
        this.webView.contents.a(this.name, this.params);
    }

    MapEventRetryTask(WebViewChromium webViewChromium, String name, Map params) {
        this.webView = webViewChromium;
        this.name = name;
        this.params = params;
    }
}
