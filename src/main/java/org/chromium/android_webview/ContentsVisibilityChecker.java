/*
 * Lets AwContentsStateHelper ask whether an AwContents is destroyed by delegating to
 * isDestroyed(0) on that contents.
 */
package org.chromium.android_webview;

final class ContentsVisibilityChecker
implements AwContentsStateHelper.Delegate {
    private final AwContents contents;

    @Override
    public final boolean isDestroyed() {
        return this.contents.isDestroyed(0);
    }

    ContentsVisibilityChecker(AwContents contents) {
        this.contents = contents;
    }
}
