/*
 * Delivers a named byte payload to a web view when run: tryHandleBytesEvent gets the first chance
 * to consume it, and only if that returns false do the name and bytes go to contents.a.
 */
package com.uc.webkit.impl;

final class ByteDataTask implements Runnable {
    final byte[] data;
    final String name;
    final WebViewChromium webView;

    @Override // java.lang.Runnable
    public final void run() {
        if (this.webView.tryHandleBytesEvent(this.name, this.data)) {
            return;
        }
        this.webView.contents.a(this.name, this.data);
    }

    ByteDataTask(WebViewChromium webView, String name, byte[] data) {
        this.webView = webView;
        this.name = name;
        this.data = data;
    }
}
