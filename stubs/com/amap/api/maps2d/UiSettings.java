// Stand-in for the AMap 2D map SDK: the map's gesture settings (a(boolean) turns scroll gestures on or off).
package com.amap.api.maps2d;

public final class UiSettings {
    private boolean scrollGesturesEnabled = true;

    /** Scroll gestures on or off. */
    public void a(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
