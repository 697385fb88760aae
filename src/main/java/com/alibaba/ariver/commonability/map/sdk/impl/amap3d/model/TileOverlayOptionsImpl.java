/*
 * Builds an AMap 3D TileOverlayOptions through the ITileOverlayOptions interface. The constructor
 * creates a fresh options object, and each setter forwards one value to it and returns this so
 * calls can be chained. Tile providers given as IUrlTileProvider or IBinaryTileProvider are
 * wrapped in anonymous adapters. Each adapter forwards every tile-size and tile lookup call to the
 * caller's provider.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.TileOverlayOptions;

import java.net.URL;

public class TileOverlayOptionsImpl extends AMap3DSDKNode<TileOverlayOptions> implements ITileOverlayOptions<TileOverlayOptions> {
    /**
     * Passes a new options object to the base class, which is why the setters below use mSDKNode
     * without the null checks seen in the other wrappers.
     */
    public TileOverlayOptionsImpl() {
        super(new TileOverlayOptions());
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheDir(String s) {
        mSDKNode.diskCacheDir(s);
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheEnabled(boolean b) {
        mSDKNode.diskCacheEnabled(b);
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheSize(int i) {
        mSDKNode.diskCacheSize(i);
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memCacheSize(int i) {
        mSDKNode.memCacheSize(i);
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memoryCacheEnabled(boolean b) {
        mSDKNode.memoryCacheEnabled(b);
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(final IUrlTileProvider tileProvider) {
        // The adapter keeps a reference to tileProvider and asks it on every call, so its answers
        // are never cached here. A null provider is forwarded as null to the options.
        if (tileProvider != null) {
            mSDKNode.tileProvider(new BaseUrlTileProvider() {
                @Override
                public int getTileHeight() {
                    return tileProvider.getTileHeight();
                }

                @Override
                public URL getTileUrl(int x, int y, int z) {
                    return tileProvider.getTileUrl(x, y, z);
                }

                @Override
                public int getTileWidth() {
                    return tileProvider.getTileWidth();
                }
            });
        } else {
            mSDKNode.tileProvider(null);
        }
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(final IBinaryTileProvider tileProvider) {
        // Same pattern as the URL overload, but tiles come back as raw bytes from getTileData
        // instead of as a URL.
        if (tileProvider != null) {
            mSDKNode.tileProvider(new BaseBinaryTileProvider() {
                @Override
                public byte[] getTileData(int x, int y, int z) {
                    return tileProvider.getTileData(x, y, z);
                }

                @Override
                public int getTileHeight() {
                    return tileProvider.getTileHeight();
                }

                @Override
                public int getTileWidth() {
                    return tileProvider.getTileWidth();
                }
            });
        } else {
            mSDKNode.tileProvider(null);
        }
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> zIndex(float v) {
        mSDKNode.zIndex(v);
        return this;
    }
}
