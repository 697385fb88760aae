/*
 * Tracks a view's position in its window and notifies registered LocationListeners when that
 * position changes. The first addListener registers a PreDrawListener on the view tree, after
 * which every pre-draw pass calls updateLocation. The location array holds the last position read,
 * and updateLocation compares new readings against it.
 */
package org.chromium.android_webview;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class WindowLocationTracker {
    /**
     * The array starts at (0, 0). The constructor's updateLocation fills it before any listener
     * exists, so that first reading notifies no one.
     */
    final int[] location = new int[2];
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    final ArrayList<LocationListener> listeners;
    private View view;

    public WindowLocationTracker(View anchor) {
        this.view = anchor;
        this.listeners = new ArrayList<>();
        this.updateLocation();
        this.preDrawListener = new PreDrawListener(this);
    }

    // Notifies the listeners when the view's position in its window has changed.
    final void updateLocation() {
        int offsetX = this.location[0];
        int offsetY = this.location[1];
        // getLocationInWindow overwrites the array in place, which is why the old values are
        // copied out first. For example, a move from (10, 20) to (10, 25) calls each listener with
        // (10, 25).
        this.view.getLocationInWindow(this.location);
        if (this.location[0] != offsetX || this.location[1] != offsetY) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                LocationListener locationListener = this.listeners.get(i);
                locationListener.onLocationChanged(this.location[0], this.location[1]);
            }
        }
    }

    public final void addListener(LocationListener listener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (this.listeners.contains(listener)) {
            return;
        }
        // The pre-draw listener is registered only when the list goes from empty to non-empty.
        // Refreshing the position here means the new listener is not told about a move that
        // happened while no listener was registered.
        if (this.listeners.isEmpty()) {
            this.view.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
            this.updateLocation();
        }
        this.listeners.add(listener);
    }

    public static interface LocationListener {
        void onLocationChanged(int offsetX, int offsetY);
    }
}
