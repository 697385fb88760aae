package com.uc.webkit.impl;

import android.os.Build;

import com.uc.webkit.UiPoster;

import org.chromium.base.ThreadUtils;

// Before Android O, a call made off the UI thread is handed to the
// factory provider as a task to run on the UI thread.
final class LegacyUiPoster extends UiPoster {
    /**
     * Keeps both the provider and the web view so the posted task can reach them later; neither is
     * checked for null here.
     */
    public LegacyUiPoster(final WebViewChromiumFactoryProvider factoryProvider, final org.chromium.android_webview.da chromiumWebView) {
        this.factoryProvider = factoryProvider;
        this.chromiumWebView = chromiumWebView;
    }

    @Override
    public final void postToUiThread() {
        // From Android O on nothing is posted; on earlier versions a call already on the UI thread
        // also does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return;
        if (isNotUiThread()) {
            factoryProvider.runOnUiThread(new LegacyUiPostTask(this));
        }
    }

    static boolean isNotUiThread() {
        return !ThreadUtils.runningOnUiThread();
    }

    final WebViewChromiumFactoryProvider factoryProvider;
    final org.chromium.android_webview.da chromiumWebView;
}
