/*
 * Runnable that hands a named event and its parameter map to a web view: tryHandleEvent is tried
 * first, and contents.a gets the name and map only when that call returns false.
 */
package com.uc.webkit.impl;

import java.util.Map;

final class MapEventTask implements Runnable {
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

    MapEventTask(WebViewChromium webViewChromium, String name, Map map) {
        this.webView = webViewChromium;
        this.name = name;
        this.params = map;
    }
}
