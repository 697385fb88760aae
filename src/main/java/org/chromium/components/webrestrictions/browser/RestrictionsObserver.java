/*
 * Forwards every content change it observes to native code, passing the stored native handle to
 * the client's change method; the URI is ignored.
 */
package org.chromium.components.webrestrictions.browser;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

final class RestrictionsObserver extends ContentObserver {
    final WebRestrictionsClient client;
    final long nativeHandle;

    RestrictionsObserver(WebRestrictionsClient client, long nativeHandle) {
        // With no Handler, change notices are delivered directly instead of being posted to a
        // looper.
        super((Handler) null);
        this.client = client;
        this.nativeHandle = nativeHandle;
    }

    @Override
    public final void onChange(boolean selfChange) {
        onChange(selfChange, (Uri) null);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        this.client.nativeOnWebRestrictionsChanged(this.nativeHandle);
    }
}
