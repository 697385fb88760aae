/*
 * Completion callback given to CookieManager.setCookie; the reported result is ignored.
 */
package org.chromium.net;

import android.webkit.ValueCallback;

final class SetCookieCallback implements ValueCallback {
    final SystemCookieStore store;

    SetCookieCallback(SystemCookieStore store) {
        this.store = store;
    }

    @Override
    public final void onReceiveValue(Object object) {
    }
}
