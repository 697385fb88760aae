/*
 * Completion callback given to CookieManager.removeSessionCookies; the reported result is ignored.
 */
package org.chromium.net;

import android.webkit.ValueCallback;

final class RemoveSessionCookiesCallback implements ValueCallback {
    final SystemCookieStore store;

    RemoveSessionCookiesCallback(SystemCookieStore store) {
        this.store = store;
    }

    @Override
    public final void onReceiveValue(Object object) {
    }
}
