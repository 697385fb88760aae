// Stand-in for the AMap 2D map SDK: a marker on the map (a(String)/b(String) set title/snippet, a() gives the snippet, a(LatLng) and a(x, y) place it by point or by pixel of the map view, a(boolean) makes it draggable, b()/c() show/hide its info window).
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private String title;
    private String snippet;
    private LatLng position;
    private int pixelX = -1;
    private int pixelY = -1;
    private boolean draggable;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    /** Sets the title. */
    public void a(String title) {
        this.title = title;
    }

    /** Sets the snippet. */
    public void b(String snippet) {
        this.snippet = snippet;
    }

    /** The snippet. */
    public String a() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    /** Places the marker at a point. */
    public void a(LatLng position) {
        this.position = position;
        pixelX = -1;
        pixelY = -1;
    }

    /** Fixes the marker at a pixel position of the map view. */
    public void a(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Whether the user may drag it. */
    public void a(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Shows the info window. */
    public void b() {
        map.showInfoWindow(this);
    }

    /** Hides the info window. */
    public void c() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }
}
