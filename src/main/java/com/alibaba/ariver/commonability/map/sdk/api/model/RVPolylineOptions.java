/*
 * Builds polyline settings through chainable setters that forward each call to an options node
 * made by the factory found for the given map context. When no node was created, every setter
 * skips its work but still returns this, so a chain of calls never breaks and simply has no
 * effect.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

public class RVPolylineOptions extends RVMapSDKNode<IPolylineOptions> {

	private static final String TAG = "RVPolylineOptions";

	/**
	 * This constructor assigns a node only when the context is non-null and a factory is found for
	 * it. Otherwise it assigns none, and each setter checks for that case.
	 */
	public RVPolylineOptions(MapSDKContext sdkContext) {
		super(sdkContext);
		if (sdkContext != null) {
			IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
			mSDKNode = mapSDKFactory != null ? mapSDKFactory.newPolylineOptions() : null;
		} else {
			RVLogger.w(TAG, "sdk context is null for default");
		}
	}

	/**
	 * A null point is ignored rather than forwarded, keeping the chain going.
	 */
	public RVPolylineOptions add(RVLatLng point) {
		if (mSDKNode != null && point != null) {
			mSDKNode.add(point.getSDKNode());
		}
		return this;
	}

	/**
	 * Null entries are filtered out before the batch is passed on, so adding [a, null, b] forwards
	 * two points. A null list is ignored entirely.
	 */
	public RVPolylineOptions addAll(List<RVLatLng> points) {
		if (mSDKNode != null && points != null) {
			List<ILatLng> sdkPoints = new ArrayList<>();
			for (RVLatLng point : points) {
				if (point != null) {
					sdkPoints.add(point.getSDKNode());
				}
			}
			mSDKNode.addAll(sdkPoints);
		}
		return this;
	}

	public RVPolylineOptions color(int color) {
		if (mSDKNode != null) {
			mSDKNode.color(color);
		}
		return this;
	}

	/**
	 * The list is forwarded unchanged, null included, so how an empty or null list is treated is
	 * left to the node.
	 */
	public RVPolylineOptions colorValues(List<Integer> colorValues) {
		if (mSDKNode != null) {
			mSDKNode.colorValues(colorValues);
		}
		return this;
	}

	/**
	 * A null descriptor is skipped, so this cannot be used to unset a texture.
	 */
	public RVPolylineOptions setCustomTexture(RVBitmapDescriptor bitmapDescriptor) {
		if (mSDKNode != null && bitmapDescriptor != null) {
			mSDKNode.setCustomTexture(bitmapDescriptor.getSDKNode());
		}
		return this;
	}

	public RVPolylineOptions setDottedLine(boolean dottedLine) {
		if (mSDKNode != null) {
			mSDKNode.setDottedLine(dottedLine);
		}
		return this;
	}

	public RVPolylineOptions width(float width) {
		if (mSDKNode != null) {
			mSDKNode.width(width);
		}
		return this;
	}

	public RVPolylineOptions zIndex(float zIndex) {
		if (mSDKNode != null) {
			mSDKNode.zIndex(zIndex);
		}
		return this;
	}
}
