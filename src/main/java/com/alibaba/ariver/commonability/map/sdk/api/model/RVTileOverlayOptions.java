/*
 * Builds tile overlay settings with chainable setters that forward to an options node made by the
 * factory found for the map context. When there is no node, every setter is skipped and still
 * returns this. Tile providers arrive through a general entry that checks the provider's runtime
 * type and routes binary and URL providers to their own overloads, which hand them to the node.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVTileOverlayOptions extends RVMapSDKNode<ITileOverlayOptions> {

	private static final String TAG = "RVTileOverlayOptions";

	/**
	 * Follows the same creation rule as the polyline options: a node exists only when the context
	 * is non-null and a factory is found for it.
	 */
	public RVTileOverlayOptions(MapSDKContext sdkContext) {
		super(sdkContext);
		if (sdkContext != null) {
			IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
			mSDKNode = mapSDKFactory != null ? mapSDKFactory.newTileOverlayOptions() : null;
		} else {
			RVLogger.w(TAG, "sdk context is null for default");
		}
	}

	public RVTileOverlayOptions diskCacheDir(String path) {
		if (mSDKNode != null) {
			mSDKNode.diskCacheDir(path);
		}
		return this;
	}

	public RVTileOverlayOptions diskCacheEnabled(boolean enable) {
		if (mSDKNode != null) {
			mSDKNode.diskCacheEnabled(enable);
		}
		return this;
	}

	public RVTileOverlayOptions diskCacheSize(int size) {
		if (mSDKNode != null) {
			mSDKNode.diskCacheSize(size);
		}
		return this;
	}

	public RVTileOverlayOptions memCacheSize(int memSize) {
		if (mSDKNode != null) {
			mSDKNode.memCacheSize(memSize);
		}
		return this;
	}

	public RVTileOverlayOptions memoryCacheEnabled(boolean enable) {
		if (mSDKNode != null) {
			mSDKNode.memoryCacheEnabled(enable);
		}
		return this;
	}

	/**
	 * Binary is tested before URL, so a provider that is both takes the binary path. Any other
	 * RVTileProvider subclass is only logged and leaves the current provider unchanged, while a
	 * null provider is cleared through the binary form.
	 */
	public RVTileOverlayOptions tileProvider(RVTileProvider tileProvider) {
		if (mSDKNode != null) {
			if (tileProvider == null) {
				// The cast selects one overload of the node's tileProvider, since a bare null
				// would match both and fail to compile.
				mSDKNode.tileProvider((ITileOverlayOptions.IBinaryTileProvider) null);
			} else if (tileProvider instanceof RVBinaryTileProvider) {
				this.tileProvider((RVBinaryTileProvider) tileProvider);
			} else if (tileProvider instanceof RVUrlTileProvider) {
				this.tileProvider((RVUrlTileProvider) tileProvider);
			} else {
				RVLogger.w(TAG, "provider is not found " + tileProvider.getClass());
			}
		}
		return this;
	}


	public RVTileOverlayOptions zIndex(float zIndex) {
		if (mSDKNode != null) {
			mSDKNode.zIndex(zIndex);
		}
		return this;
	}

	/**
	 * A null URL provider is cleared through the URL form of the node method, whereas the general
	 * entry above clears through the binary form.
	 */
	public RVTileOverlayOptions tileProvider(RVUrlTileProvider urlTileProvider) {
		if (mSDKNode != null) {
			if (urlTileProvider == null) {
				mSDKNode.tileProvider((ITileOverlayOptions.IUrlTileProvider) null);
			} else {
				mSDKNode.tileProvider(urlTileProvider);
			}
		}
		return this;
	}

	public RVTileOverlayOptions tileProvider(RVBinaryTileProvider binaryTileProvider) {
		if (mSDKNode != null) {
			if (binaryTileProvider == null) {
				mSDKNode.tileProvider((ITileOverlayOptions.IBinaryTileProvider) null);
			} else {
				mSDKNode.tileProvider(binaryTileProvider);
			}
		}
		return this;
	}
}
