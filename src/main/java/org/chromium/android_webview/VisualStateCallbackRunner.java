/*
 * Runnable that, when run, passes its stored callback to AwContents.invokeVisualStateCallback, so
 * the call can be posted to run later.
 */
package org.chromium.android_webview;

final class VisualStateCallbackRunner
implements Runnable {
    private final AwContents.VisualStateCallback callback;
    private final long requestId;

    VisualStateCallbackRunner(AwContents.VisualStateCallback callback, long requestId) {
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        AwContents.invokeVisualStateCallback(this.callback);
    }
}
