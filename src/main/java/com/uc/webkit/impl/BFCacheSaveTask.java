/*
 * Skips an entry whose contents are detached; otherwise calls q() on them and, unless b(1) returns
 * true, triggers the native BF-cache save, runs each callback in N, then sets bit 0x20 of J.a and
 * calls J.b().
 */
package com.uc.webkit.impl;

import org.chromium.android_webview.AwContents;

// Task that saves the page's states into BF cache.
final class BFCacheSaveTask implements Runnable {
    BFCacheSaveTask(final HistoryEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        if (entry.isDetached()) {
            return;
        }
        entry.contents.q();
        final AwContents contents = entry.contents;
        if (!contents.b(1)) {
            contents.nativeOnSaveToBFCache(contents.b_3);
            for (org.chromium.android_webview.AwContents.k callback : contents.N) {
                callback.a();
            }
            contents.J.a |= 0x20;
            contents.J.b();
        }
    }

    final HistoryEntry entry;
}
