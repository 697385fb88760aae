/*
 * Configures and drives a sharer for the Selrovel platform: register stores credentials in static
 * fields shared by every instance, and isAppAvailable and share both build the controller lazily
 * from those fields on first use, then delegate to it. Since the controller is built once per
 * instance, later register calls do not change an existing controller's credentials. The share
 * type given at construction picks the message kind for every share of the instance.
 */
package com.ut.share.executor;

import android.content.Context;
import android.text.TextUtils;

import com.ut.share.ShareAuthListener;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.sdk.ShareSelrovelController;
import com.ut.share.utils.Constants;
import com.ut.share.view.ShareListener;

import java.util.Map;

public class SelrovelExecutor implements IShareExecutor {

	/**
	 * Static, so one register call configures all instances; null until register runs with a map
	 * holding the key.
	 */
	public static String APP_ID;
	public static String SECRET_ID;
	public static String PACKAGE_NAME;
	public static String APP_NAME;

	private ShareSelrovelController mSelrovel;
	private Constants.LW_SHARE_TYPE lwShareType = Constants.LW_SHARE_TYPE.LW_SHARE_TYPE_SESSION;

	public SelrovelExecutor(Constants.LW_SHARE_TYPE type) {
		lwShareType = type;
	}

	@Override
	public void register(Map<String, String> keyMap) {
		// A null map leaves earlier values untouched; a map lacking a key sets that field to null.
		if (keyMap == null)
			return;

		APP_ID = keyMap.get("appId");

		SECRET_ID = keyMap.get("secretId");

		PACKAGE_NAME = keyMap.get("packageName");

		APP_NAME = keyMap.get("appName");
	}

	@Override
	public boolean isAppAvailable(Context context) {
		// With no app id no controller is made and the app counts as unavailable.
		if (TextUtils.isEmpty(APP_ID))
			return false;
		if (mSelrovel == null) {
			mSelrovel = new ShareSelrovelController(context, APP_ID, SECRET_ID, PACKAGE_NAME, APP_NAME);
		}
		return mSelrovel.isSelrovelAvailable();
	}

	@Override
	public void share(Context context, ShareData data, ShareListener listener) {
		// With no app id, the listener gets one ERR_FAIL response carrying the data, and nothing
		// is sent. The platform follows the share type: session maps to SelrovelChat, any other
		// type to SelrovelShare.
		if (TextUtils.isEmpty(APP_ID)) {
			if (listener != null) {
				ShareResponse response = new ShareResponse();
				response.platform = lwShareType == Constants.LW_SHARE_TYPE.LW_SHARE_TYPE_SESSION ? SharePlatform.SelrovelChat
						: SharePlatform.SelrovelShare;
				response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
				response.data = data;
				response.errorMessage = "\u8fd8\u672a\u6ce8\u518c\u6765\u5f80appid\uff0c\u65e0\u6cd5\u5206\u4eab\u5230\u6765\u5f80";
				listener.onResponse(response);
			}
			return;
		}
		if (mSelrovel == null) {
			mSelrovel = new ShareSelrovelController(context, APP_ID, SECRET_ID, PACKAGE_NAME, APP_NAME);
		}
		mSelrovel.share(context, data, lwShareType, listener);
	}

	@Override
	public void authorize(Context context, ShareAuthListener listener) {

	}

	@Override
	public boolean supportImageShare() {
		return true;
	}
}
