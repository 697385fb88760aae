/*
 * Runnable that stops a web view's fling scroll when executed, for posting to a handler or queue.
 */
package com.uc.webkit.impl;

final class StopTask implements Runnable {
    final WebViewChromium webView;

    @Override // java.lang.Runnable
    public final void run() {
        this.webView.flingScrollStop();
    }

    StopTask(WebViewChromium webViewChromium) {
        this.webView = webViewChromium;
    }
}
