/*
 * Adapts location requests to a TBLocationClient. Each instance creates one client from
 * Globals.a() and reuses it; startLocation converts every AliLocationOption field into the
 * matching TBLocationOption value, wraps the callback in LocationCallbackImpl and passes both to
 * the client with the caller's looper.
 */
package com.ali.adapt.impl.location;

import android.os.Looper;

import com.ali.adapt.api.location.AliLocationAdaptService;
import com.ali.adapt.api.location.AliLocationCallback;
import com.ali.adapt.api.location.AliLocationOption;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationOption;
import com.taobao.tao.Globals;

public class LocationAdaptServiceImpl implements AliLocationAdaptService {
	
	private final TBLocationClient client;
	
	public LocationAdaptServiceImpl(){
		client = TBLocationClient.newInstance(Globals.a());
	}

	@Override
	public void startLocation(AliLocationOption option,
			AliLocationCallback callback, Looper looper) {
		TBLocationOption _option = new TBLocationOption();
		// Timeout is matched by its millisecond value, while accuracy, data model and time limit
		// are matched by index.
		_option.setTimeout(TBLocationOption.Timeout.valueOf(option.getTimeout().getMilliSeconds()));
		_option.setAccuracy(TBLocationOption.Accuracy.valueOf(option.getAccuracy().getIndex()));
		_option.setDataModel(TBLocationOption.DataModel.valueOf(option.getDataModel().getIndex()));
		_option.setTimeLimit(TBLocationOption.TimeLimit.valueOf(option.getTimeLimit().getIndex()));
		LocationCallbackImpl _callback = new LocationCallbackImpl(callback);
		client.onLocationChanged(_option, _callback, looper);
	}

	@Override
	public void stopLocation() {
	}

}
