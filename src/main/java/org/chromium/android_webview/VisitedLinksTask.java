/*
 * Runnable that passes a batch of URLs to nativeAddVisitedLinks for an AwContents. If the contents
 * is already destroyed when it runs, the URLs are dropped.
 */
package org.chromium.android_webview;

final class VisitedLinksTask
implements Runnable {
    private final AwContents contents;
    private final String[] urls;

    @Override
    public final void run() {
        if (!this.contents.isDestroyed(0)) {
            this.contents.nativeAddVisitedLinks(this.contents.mNativeAwContents, this.urls);
        }
    }

    VisitedLinksTask(AwContents contents, String[] urls) {
        this.contents = contents;
        this.urls = urls;
    }
}
