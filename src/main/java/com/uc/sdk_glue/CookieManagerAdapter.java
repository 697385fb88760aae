/*
 * Exposes the engine's default cookie store through the export-side ICookieManager interface as a
 * lazily created singleton. Every method looks up WebEngine.getDefault() on each call and forwards
 * to it, so the adapter keeps no cookie state of its own. Third-party cookie calls reach the
 * engine only when the given WebView's core view is a WebMessage3.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.WebEngine;
import com.uc.webkit.WebMessage3;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.interfaces.ICookieManager;

public final class CookieManagerAdapter implements ICookieManager {
    /**
     * Created on the first getInstance call and then kept for the life of the process; access is
     * guarded by the synchronized getter rather than by volatile.
     */
    private static CookieManagerAdapter instance = null;

    private CookieManagerAdapter() {
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance; every call after
     * the first returns the same object.
     */
    public static synchronized CookieManagerAdapter getInstance() {
        if (null == instance) {
            instance = new CookieManagerAdapter();
        }

        return instance;
    }

    @Override
    public final boolean acceptCookie() {
        return WebEngine.getDefault().acceptCookie();
    }

    @Override
    public final boolean allowFileSchemeCookiesImpl() {
        WebEngine.getDefault();
        return WebEngine.getDefault().allowFileSchemeCookies();
    }

    @Override
    public final void flush() {
        WebEngine.getDefault().flush();
    }

    @Override
    public final String getCookie(String url) {
        return WebEngine.getDefault().getCookie(url);
    }

    @Override
    public final boolean hasCookies() {
        return WebEngine.getDefault().hasCookies();
    }

    @Override
    public final void removeAllCookies(ValueCallback<Boolean> callback) {
        WebEngine.getDefault().removeAllCookies(callback);
    }

    @Override
    public final void removeSessionCookies(final ValueCallback<Boolean> callback) {
        WebEngine.getDefault().removeSessionCookies(callback);

    }

    @Override
    public final void setAcceptCookie(boolean accept) {
        WebEngine.getDefault().setAcceptCookie(accept);
    }

    @Override
    public final void setAcceptFileSchemeCookiesImpl(boolean accept) {
        WebEngine.getDefault();
        WebEngine.getDefault().setAcceptFileSchemeCookies(accept);
    }

    @Override
    public final void setCookie(String url, String value) {
        WebEngine.getDefault().setCookie(url, value);
    }

    @Override
    public final void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        WebEngine.getDefault().setCookie(url, value, callback);
    }

    /**
     * When the core view is any other type the call is silently dropped and the setting does not
     * change.
     */
    @Override
    public final void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        if (webview.getCoreView() instanceof WebMessage3) {
            WebEngine.getDefault().setAcceptThirdPartyCookies((WebMessage3) webview.getCoreView(), accept);
        }
    }

    /**
     * Returns false for a core view that is not a WebMessage3, which looks the same to callers as
     * third-party cookies being refused.
     */
    @Override
    public final boolean acceptThirdPartyCookies(WebView webView) {
        if (webView.getCoreView() instanceof WebMessage3) {
            return WebEngine.getDefault().acceptThirdPartyCookies((WebMessage3) webView.getCoreView());
        }
        return false;
    }

}
