// Stand-in for the AMap maps SDK: a marker placed on the map (options it was added with, pixel position, info window shown).
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;
    private int pixelX = -1;
    private int pixelY = -1;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    /** Shows the info window. */
    public void p() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Fixes the marker at a pixel position of the map view. */
    public void a(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    /** The title. */
    public String j() {
        return options.getTitle();
    }

    /** The snippet. */
    public String i() {
        return options.getSnippet();
    }
}
