/*
 * Adapts the map library's utility class to the shared utils interface, measuring the
 * straight-line distance between two wrapped coordinates.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class AMapUtilsImpl extends AMap3DSDKNode<AMapUtils> implements IAMapUtils<AMapUtils> {

	public AMapUtilsImpl(AMapUtils sdkNode) {
		super(sdkNode);
	}

	/**
	 * Both arguments are unwrapped and must wrap the library's LatLng. If either is null or wraps
	 * another type, 0 is returned, which looks the same as two equal points.
	 */
	@Override
	public float calculateLineDistance(ILatLng latLng1, ILatLng latLng2) {
		Object sdkNode1 = latLng1 != null ? latLng1.getSDKNode() : null;
		Object sdkNode2 = latLng2 != null ? latLng2.getSDKNode() : null;

		if (sdkNode1 instanceof LatLng && sdkNode2 instanceof LatLng) {
			return AMapUtils.calculateLineDistance((LatLng) sdkNode1, (LatLng) sdkNode2);
		}
		return 0;
	}
}
