/*
 * Runnable that, when run, stores a captured AwContents as its WebViewNavigationManager's
 * pendingContents and then passes that manager the fixed delayMs value of 100 through the static
 * access$6600 method.
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

final class AttachContentsTask implements Runnable {
    final WebViewNavigationManager owner;
    final AwContents contents;
    final int delayMs;

    AttachContentsTask(WebViewNavigationManager webviewnavigationmanager, AwContents awcontents) {
        owner = webviewnavigationmanager;
        contents = awcontents;
        delayMs = 100;
    }

    @Override
    public final void run() {
        owner.pendingContents = contents;
        WebViewNavigationManager.access$6600(owner, delayMs);
    }
}
