/*
 * Abstract cookie manager whose instance comes from the active WebViewFactory provider, which
 * supplies the cookie store and interceptor.
 */
package com.uc.webkit;

public abstract class WebCookieManager {
    public static WebCookieManager getInstance() {
        return WebViewFactory.getProvider().getCookieManager();
    }

    public abstract CookieStore getCookieStore();

    public abstract void setResourceInterceptor(final ResourceInterceptor interceptor);
}
