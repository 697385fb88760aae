/*
 * WindVane JS bridge plugin that forwards every call, with its action, parameters, web view and
 * callback, to JsCallDispatcher and returns its boolean result.
 */
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.security.realidentity.build.JsCallDispatcher;

public class RP extends WVApiPlugin {

	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		return JsCallDispatcher.dispatch(mContext, action, params, mWebView, callbackContext);
	}
}
