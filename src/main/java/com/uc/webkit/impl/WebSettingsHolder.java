/*
 * Implements the cookie operations of WebCacheManager on top of a Chromium cookie manager. Every
 * public method first checks the current thread: off the UI thread it wraps its arguments in a
 * task and gives it to the factory provider's runOnUiThread, and on the UI thread it calls the
 * cookie manager directly. Callback-taking methods convert their ValueCallback through
 * CallbackAdapters before the direct call.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.webkit.WebCacheManager;

import java.util.Set;

import org.chromium.base.ThreadUtils;

public final class WebSettingsHolder extends WebCacheManager {
    final org.chromium.android_webview.as chromiumCookieManager;
    private final WebViewChromiumFactoryProvider factoryProvider;

    public WebSettingsHolder(WebViewChromiumFactoryProvider awviewchromiumfactoryprovider,
            org.chromium.android_webview.as aschromiumcookiemanager) {
        factoryProvider = awviewchromiumfactoryprovider;
        chromiumCookieManager = aschromiumcookiemanager;
    }

    /**
     * Checked on every call, so the cookie manager is called directly from these methods only on
     * the UI thread.
     */
    private static boolean isNotUiThread() {
        return !ThreadUtils.runningOnUiThread();
    }

    @Override
    public final void removeCookie(String s) {
        if (isNotUiThread()) {
            // The method returns right after handing off the task, without calling the cookie
            // manager itself on this thread.
            factoryProvider.runOnUiThread(new RemoveCookieTask(this, s));
            return;
        } else {
            chromiumCookieManager.a(s);
            return;
        }
    }

    @Override
    public final void setCookie(String cookieUrl) {
        if (isNotUiThread()) {
            factoryProvider.runOnUiThread(new SetCookieTask(this, cookieUrl));
            return;
        } else {
            chromiumCookieManager.b(cookieUrl);
            return;
        }
    }

    @Override
    public final void removeAllCookies() {
        if (isNotUiThread()) {
            factoryProvider.runOnUiThread(new RemoveAllCookiesTask(this));
            return;
        } else {
            chromiumCookieManager.a();
            return;
        }
    }

    @Override
    public final void hasCookie(String s, ValueCallback<Boolean> valuecallback) {
        if (isNotUiThread()) {
            factoryProvider.runOnUiThread(new HasCookieTask(this, s, valuecallback));
            return;
        } else {
            // On this path the ValueCallback is adapted to a Chromium Callback before being passed
            // on.
            chromiumCookieManager.a(s, CallbackAdapters.toCallback(valuecallback));
            return;
        }
    }

    @Override
    public final void getCookieNames(ValueCallback<Set<String>> valuecallback) {
        if (isNotUiThread()) {
            factoryProvider.runOnUiThread(new GetCookieNamesTask(this, valuecallback));
            return;
        } else {
            chromiumCookieManager.a(CallbackAdapters.toCallback(valuecallback));
            return;
        }
    }
}
