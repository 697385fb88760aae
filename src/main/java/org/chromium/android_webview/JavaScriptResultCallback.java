/*
 * Receives a JavaScript evaluation result and posts it, together with the stored callback, to
 * AwContents.deliverJavaScriptResult on the contents' handler.
 */
package org.chromium.android_webview;

import org.chromium.base.Callback;
import org.chromium.content_public.browser.JavaScriptCallback;

final class JavaScriptResultCallback
implements JavaScriptCallback {
    private final AwContents contents;
    private final Callback resultCallback;

    // Posts the result back to the contents' handler thread.
    @Override
    public final void handleJavaScriptResult(String string) {
        // Copying to a local lets the lambda capture only the callback, not this object.
        Callback callback = this.resultCallback;
        this.contents.mHandler.post(() -> AwContents.deliverJavaScriptResult(callback, string));
    }

    JavaScriptResultCallback(AwContents awContents, Callback callback) {
        this.contents = awContents;
        this.resultCallback = callback;
    }
}
