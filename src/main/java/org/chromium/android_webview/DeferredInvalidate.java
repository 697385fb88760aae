/*
 * Runnable for a queued invalidation of an AwContents; it calls performInvalidate only if
 * mInvalidatePending is still set when it runs.
 */
package org.chromium.android_webview;

final class DeferredInvalidate
implements Runnable {
    private final AwContents contents;

    @Override
    public final void run() {
        if (this.contents.mInvalidatePending) {
            this.contents.performInvalidate();
        }
    }

    DeferredInvalidate(AwContents contents) {
        this.contents = contents;
    }
}
