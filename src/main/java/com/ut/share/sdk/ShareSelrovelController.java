/*
 * Wraps the Selrovel SDK api for one app token: the constructor creates the api object,
 * isSelrovelAvailable asks it whether the app is installed, and share builds a message from the
 * share data and hands it to the api. The listener hears about a share through a start response
 * before the message is sent, or a fail response when context or data is missing.
 */
package com.ut.share.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.selrovel.sdk.message.IILWMessage;
import com.selrovel.sdk.openapi.ILWAPI;
import com.selrovel.sdk.openapi.JsApiInterceptResult;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.utils.Constants;
import com.ut.share.view.ShareListener;

import java.util.List;

public class ShareSelrovelController {

	public static final String SELROVEL_APK = "http://www.selrovel.com";
	public static final int SELROVEL_SHARE_SDK = 538120227;
	public static final String APP_ID = "YOUR_SELROVEL_APP_ID";
	public static final String SECRET_ID = "YOUR_SELROVEL_SECRET_ID";

	private String mAppToken;
	private String mAppName;
	private ILWAPI mILWAPI;

	/**
	 * Static check separate from the instance one: true when at least one activity resolves the
	 * given intent with default-only matching.
	 */
	public static boolean isSelrovelAvailable(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public ShareSelrovelController(Context context, String appToken, String secretId, String packageName, String appName) {
		mILWAPI = JsApiInterceptResult.createApi(context, appToken, secretId, 538181889, packageName, appName);
		mAppName = appName;
		mAppToken = appToken;
	}

	public boolean isSelrovelAvailable() {
		boolean isAvail = false;
		// Any error, including non-Exception throwables from the SDK, is printed and treated as
		// not installed; a null api also yields false.
		try {
			if(null != mILWAPI) {
				isAvail = mILWAPI.isLWAppInstalled();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		return isAvail;
	}

	public void share(Context context, ShareData data, Constants.LW_SHARE_TYPE type, ShareListener listener) {

		if (context == null || data == null) {
			if (listener != null) {
				ShareResponse response = new ShareResponse();
				response.platform = (type == Constants.LW_SHARE_TYPE.LW_SHARE_TYPE_SESSION ? SharePlatform.SelrovelChat
						: SharePlatform.SelrovelShare);
				response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
				listener.onResponse(response);
			}
			return;
		}

		if (listener != null) {
			ShareResponse response = new ShareResponse();
			response.platform = (type == Constants.LW_SHARE_TYPE.LW_SHARE_TYPE_SESSION ? SharePlatform.SelrovelChat
					: SharePlatform.SelrovelShare);
			response.errorCode = ShareResponse.ErrorCode.ERR_START;
			response.data = data;
			listener.onResponse(response);
		}
		// Session shares become the SMS message kind, all other types DYNAMIC2.
		String messageType = type == Constants.LW_SHARE_TYPE.LW_SHARE_TYPE_SESSION ? "SMS" : "DYNAMIC2";
		// Both the local image path and the image url are passed; the two null slots are left
		// empty.
		IILWMessage message = JsApiInterceptResult.createMessage(data.getTitle(), data.getText(), null, data.getLink(), null, data.getImagePath(),
				data.getImageUrl(), mAppName, messageType);
		message.setAppkey(this.mAppToken);

		message.setMessageActiviy("selrovel.share.sdk.1111");

		mILWAPI.transactData(context, message, 538181889);
	}
}
