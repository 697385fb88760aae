package com.uc.webkit.impl;

/**
 * Flushes pending work, and then destroys the web view only if destroy is set.
 */
final class ResumeTask implements Runnable {
    final boolean destroy;
    final WebViewChromium webView;

    @Override // java.lang.Runnable
    public final void run() {
        WebViewChromium.flushPendingWork(this.webView);
        if (this.destroy) {
            this.webView.destroy();
        }
    }

    ResumeTask(WebViewChromium webView, boolean destroy) {
        this.webView = webView;
        this.destroy = destroy;
    }
}
