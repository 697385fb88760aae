/*
 * Before each draw pass, asks the WindowLocationTracker to recheck its view's position in the
 * window. Returning true lets the draw continue.
 */
package org.chromium.android_webview;

import android.view.ViewTreeObserver;

final class PreDrawListener
implements ViewTreeObserver.OnPreDrawListener {
    final WindowLocationTracker tracker;

    PreDrawListener(WindowLocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final boolean onPreDraw() {
        this.tracker.updateLocation();
        return true;
    }
}
