package com.uc.webkit.impl;

/**
 * Flushes pending work, and then destroys the web view only if the flag is set.
 */
final class ResumeTask implements Runnable {
    final boolean flag;
    final WebViewChromium webView;

    @Override // java.lang.Runnable
    public final void run() {
        WebViewChromium.flushPendingWork(this.webView);
        if (this.flag) {
            this.webView.destroy();
        }
    }

    ResumeTask(WebViewChromium webView, boolean destroy) {
        this.webView = webView;
        // The constructor stores its boolean argument, so run calls destroy only when it is
        // true.
        this.flag = destroy;
    }
}
