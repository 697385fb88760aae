/*
 * Runnable that applies a FeatureGate settings object to a web view through applySettings, so the
 * call can be posted to whatever queue executes it.
 */
package com.uc.webkit.impl;

final class SetSettingsTask implements Runnable {
    final com.uc.webkit.FeatureGate settings;
    final WebViewChromium webView;

    @Override // java.lang.Runnable
    public final void run() {
        this.webView.applySettings(this.settings);
    }

    SetSettingsTask(WebViewChromium webViewChromium, com.uc.webkit.FeatureGate settings) {
        this.webView = webViewChromium;
        this.settings = settings;
    }
}
