/*
 * Abstract per-process engine that controls cookies and WebMessage3 message types; the default
 * instance comes from the WebViewFactory provider. Cookie methods come in plain and ValueCallback
 * forms, the callback ones reporting success as a Boolean. clone always throws, so the engine
 * cannot be copied through Object.clone.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;

public abstract class WebEngine {

    public static WebEngine getDefault() {
        return WebViewFactory.getProvider().getWebEngine();
    }

    public abstract void setCookiesEnabled(boolean acceptCookies);

    public abstract void setCookie(String url, String value);

    public abstract void setCookie(String url, String value, ValueCallback<Boolean> callback);

    /**
     * isMessageSupported lets callers check a type before enabling it here.
     */
    public abstract void setMessageEnabled(WebMessage3 type, boolean enable);

    public abstract boolean isMessageSupported(WebMessage3 type);

    public abstract boolean hasCookies();

    public abstract boolean isAcceptingCookies();

    public abstract String getCookie(String url);

    public abstract void setThirdPartyCookiesEnabled(boolean accept);

    public abstract void flushCookies(ValueCallback<Boolean> callback);

    public abstract void removeSessionCookies();

    public abstract void removeAllCookies(ValueCallback<Boolean> callback);

    /*
     * Core Engine must not be cloned.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Thrown even if a subclass implements Cloneable, unless that subclass overrides clone.
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }

    public abstract boolean isPrivateMode();
}
