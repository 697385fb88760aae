package com.alibaba.security.realidentity.build;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

/**
 * Runs the RP plug-in's actions for a page. The real-person verification runs on the identity
 * server, which this build has none of: each action answers the page with a failure that names
 * it (an action without a callback context is not handled).
 */
public class JsCallDispatcher {

	public static boolean dispatch(Context context, String action, String params, IWVWebView webView,
			WVCallBackContext callbackContext) {
		if (callbackContext == null) {
			return false;
		}
		WVResult result = new WVResult(WVResult.FAIL);
		result.addData("action", action);
		result.addData("errorMsg", "no verification service");
		callbackContext.error(result);
		return true;
	}
}
