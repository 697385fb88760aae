// Stand-in for the real-person verification SDK's page call dispatcher: "startBiometrics" runs the liveness check (BiometricsManager, "useDialog" from the params) and answers the page with its result or the reason it ended; the identity server's actions are not in this build, so other actions are not handled.
package com.alibaba.security.realidentity.build;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.BiometricsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallDispatcher {

	public static boolean dispatch(Context context, String action, String params, IWVWebView webView,
			final WVCallBackContext callbackContext) {
		if (!"startBiometrics".equals(action) || callbackContext == null) {
			return false;
		}
		JSONObject request;
		try {
			request = new JSONObject(params == null || params.trim().isEmpty() ? "{}" : params);
		} catch (JSONException e) {
			WVResult result = new WVResult(WVResult.PARAM_ERR);
			result.addData("action", action);
			callbackContext.error(result);
			return true;
		}
		BiometricsManager manager = new BiometricsManager(context);
		manager.setUseDialog(request.optBoolean("useDialog"));
		manager.setEventListener(new ALBiometricsEventListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				WVResult result = new WVResult(WVResult.SUCCESS);
				for (String key : bundle.keySet()) {
					Object value = bundle.get(key);
					if (value instanceof String || value instanceof Number || value instanceof Boolean) {
						result.addData(key, value);
					}
				}
				callbackContext.success(result);
			}

			@Override
			public void onCancel(int code) {
				WVResult result = new WVResult(WVResult.FAIL);
				result.addData("errorCode", code);
				callbackContext.error(result);
			}
		});
		manager.start(context);
		return true;
	}
}
