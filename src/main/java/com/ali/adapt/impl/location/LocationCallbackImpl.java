/*
 * Gives startLocation a TBLocationCallback built from the caller's AliLocationCallback.
 */
package com.ali.adapt.impl.location;

import com.ali.adapt.api.location.AliLocationCallback;
import com.taobao.location.client.TBLocationCallback;

public class LocationCallbackImpl implements TBLocationCallback {

	public LocationCallbackImpl(AliLocationCallback aliLocationCallback) {
		
	}

}
