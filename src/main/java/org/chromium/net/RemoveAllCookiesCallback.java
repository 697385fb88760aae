/*
 * Completion callback given to CookieManager.removeAllCookies; the reported result is ignored.
 */
package org.chromium.net;

import android.webkit.ValueCallback;

final class RemoveAllCookiesCallback implements ValueCallback {
    final SystemCookieStore store;

    RemoveAllCookiesCallback(SystemCookieStore store) {
        this.store = store;
    }

    @Override
    public final void onReceiveValue(Object object) {
    }
}
