// Stand-in for the AMap maps SDK: where the tiles of an overlay come from.
package com.amap.api.maps.model;

public interface TileProvider {
    int getTileWidth();

    int getTileHeight();
}
