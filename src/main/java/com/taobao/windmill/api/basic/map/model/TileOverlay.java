package com.taobao.windmill.api.basic.map.model;

import java.io.Serializable;

/**
 * Tiles drawn over the map from url/z/x-y-z.png, with their size and layer.
 */
public class TileOverlay implements Serializable {
    private String url;
    private int tileWidth;
    private int tileHeight;
    private double zIndex;

    public String getUrl() {
        return url;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public double getzIndex() {
        return zIndex;
    }
}
