/*
 * Wraps a map polyline node so callers can read and change a drawn line through RV types. Every
 * method first checks the wrapped node; when it is null the method does nothing, or returns an
 * empty list or false.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

public class RVPolyline extends RVMapSDKNode<IPolyline> {

	private static final String TAG = "RVPolyline";

	/**
	 * The inherited node is checked after the parent constructor runs, only to log a warning;
	 * construction still succeeds, so a null-backed wrapper can exist.
	 */
	public RVPolyline(IPolyline sdkNode) {
		super(sdkNode, sdkNode);
		if (mSDKNode == null) {
			RVLogger.w(TAG, "sdk node is null");
		}
	}

	/**
	 * Always returns a new list. It is empty when there is no node or the node reports no points,
	 * and null entries are dropped, so three points with one null give two wrappers.
	 */
	public List<RVLatLng> getPoints() {
		List<RVLatLng> latLngs = new ArrayList<RVLatLng>();
		if (mSDKNode != null) {
			List<ILatLng> points = mSDKNode.getPoints();

			if (points != null) {
				for (ILatLng latLng : points) {
					if (latLng != null) {
						latLngs.add(new RVLatLng(latLng));
					}
				}
			}
		}
		return latLngs;
	}


	public boolean isVisible() {
		if (mSDKNode != null) {
			return mSDKNode.isVisible();
		}
		return false;
	}


	public void remove() {
		if (mSDKNode != null) {
			mSDKNode.remove();
		}

	}


	/**
	 * A null texture is skipped, so this method cannot clear a texture that is already set.
	 */
	public void setCustomTexture(RVBitmapDescriptor customTexture) {
		if (mSDKNode != null && customTexture != null) {
			mSDKNode.setCustomTexture(customTexture.getSDKNode());
		}

	}


	/**
	 * A null list is ignored. Elements are unwrapped without a null check, so every element must
	 * be non-null.
	 */
	public void setPoints(List<RVLatLng> points) {
		if (points == null) {
			return;
		}
		if (mSDKNode != null) {
			List<ILatLng> sdkPoints = new ArrayList<>();
			for (RVLatLng rvLatLng : points) {
				sdkPoints.add(rvLatLng.getSDKNode());
			}
			mSDKNode.setPoints(sdkPoints);
		}
	}


	public void setVisible(boolean visible) {
		if (mSDKNode != null) {
			mSDKNode.setVisible(visible);
		}

	}

}
