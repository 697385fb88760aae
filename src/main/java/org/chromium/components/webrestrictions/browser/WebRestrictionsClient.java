/*
 * The native side creates the client with a content authority and a native pointer. The client
 * then registers a RestrictionsObserver for every URI under that authority, and onDestroy
 * unregisters it. nativeOnWebRestrictionsChanged is the way back into native code with that
 * pointer.
 */
package org.chromium.components.webrestrictions.browser;

import android.content.ContentResolver;
import android.net.Uri;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Watches the web restrictions content provider for the native side and tells it when the
 * restrictions change.
 */
@JNINamespace("web_restrictions")
public class WebRestrictionsClient {
    private Uri mQueryUri;
    private RestrictionsObserver mContentObserver;

    @CalledByNative
    static WebRestrictionsClient create(String authority, long nativeProvider) {
        WebRestrictionsClient client = new WebRestrictionsClient();
        client.init(authority, nativeProvider);
        return client;
    }

    private void init(String authority, long nativeProvider) {
        mQueryUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .path("authorized").build();
        mContentObserver = new RestrictionsObserver(this, nativeProvider);
        // The observer watches the bare authority with notifyForDescendants true, so a change to
        // any path under it, including /authorized, reaches the observer.
        ContextUtils.getApplicationContext().getContentResolver()
                .registerContentObserver(new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                        .authority(authority).build(), true, mContentObserver);
    }

    @CalledByNative
    void onDestroy() {
        // A second onDestroy finds the observer null and does nothing.
        if (mContentObserver == null) return;
        ContextUtils.getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserver);
        mContentObserver = null;
    }

    native void nativeOnWebRestrictionsChanged(long nativeProvider);
}
