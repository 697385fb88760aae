/*
 * Configures and drives a Wangxin sharer: register stores the app id in a static field shared by
 * all instances, and share and isAppAvailable build a controller from it on first use and delegate
 * to it. Without an app id, share answers the listener with one failing response carrying the data
 * and sends nothing, while availability reads as false.
 */
package com.ut.share.executor;

import android.content.Context;
import android.text.TextUtils;

import com.ut.share.ShareAuthListener;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.sdk.ShareWangxinController;
import com.ut.share.view.ShareListener;

import java.util.Map;

public class WangxinExecutor implements IShareExecutor {

	public static String APP_ID;

	private ShareWangxinController mWangxin;

	@Override
	public void register(Map<String, String> keyMap) {
		APP_ID = keyMap.get("appId");
	}

	@Override
	public void share(Context context, ShareData data, ShareListener listener) {
		if (TextUtils.isEmpty(APP_ID)) {
			if (listener != null) {
				ShareResponse response = new ShareResponse();
				response.platform = SharePlatform.Wangxin;
				response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
				response.data = data;
				response.errorMessage = "\u8fd8\u672a\u6ce8\u518c\u65fa\u4fe1appId\uff0c\u65e0\u6cd5\u5206\u4eab\u5230\u65fa\u4fe1";
				listener.onResponse(response);
			}
			return;
		}
		// The controller keeps the app id it was built with, so a later register does not reach
		// it.
		if (mWangxin == null) {
			mWangxin = new ShareWangxinController(context, APP_ID);
		}
		mWangxin.share(context, data, listener);
	}

	@Override
	public boolean isAppAvailable(Context context) {
		if (TextUtils.isEmpty(APP_ID))
			return false;
		if (mWangxin == null) {
			mWangxin = new ShareWangxinController(context, APP_ID);
		}
		return mWangxin.isWWAppAvaliable();
	}

	@Override
	public void authorize(Context context, ShareAuthListener listener) {

	}

	@Override
	public boolean supportImageShare() {
		return true;
	}
}
