/*
 * Routes bridge calls from an app instance through WVJsBridge and forwards its global events to
 * the page's SDK instance. The constructor looks up the SDK instance for the client id, registers
 * a global event listener for it, and wraps it in a DummyWebView that backs a
 * WVPluginEntryManager. invokeBridge sends each call through that manager and settles a Promise
 * from its success or failure callback. onActivityDestroy, which onDestroy also runs, unregisters
 * the listener and tears down the web view and manager.
 */
package com.taobao.windmill.rt.mixed.module;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.Promise;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.web.module.compat.DummyWebView;
import com.taobao.windmill.rt.web.module.invoke.WVFailCallback;
import com.taobao.windmill.rt.web.module.invoke.WVSuccessCallback;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;
import com.taobao.windmill.rt.weex.module.invoke.BridgeInvokeBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WVBridgeInvoker extends BridgeInvokeBase {
	private WXWVEventListener mEventListener;
	private DummyWebView mWebView;
	private WVPluginEntryManager mEntryManager = null;

	public WVBridgeInvoker(AppInstance instance, String clientId) {
		super(instance, clientId);
		WMLSDKInstance wxsdkInstance = getWXSDKInstance(clientId);
		mEventListener = new WXWVEventListener();
		mEventListener.setWXSDKInstance(wxsdkInstance);
		WVEventService.getInstance().addEventListener(mEventListener);
		mWebView = new DummyWebView(wxsdkInstance);
		// The entry manager uses the dummy web view's context and view, so plugins see the SDK
		// instance as their host.
		mEntryManager = new WVPluginEntryManager(mWebView._getContext(), mWebView);
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		// The listener is cleared before it is unregistered, so an event that is still in flight
		// finds no SDK instance and is dropped.
		if (mEventListener != null) {
			mEventListener.destroy();
			WVEventService.getInstance().removeEventListener(mEventListener);
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
		if (mEntryManager != null) {
			mEntryManager.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mEntryManager != null) {
			// Forwards results to plugins so that calls waiting on another activity can finish.
			mEntryManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onActivityDestroy();
	}

	@Override
	public Object invokeBridge(BridgeInvokeParams params) {
		// The promise carries the instance id, client id, bridge name, method and callback id,
		// which identify the call when a callback settles it.
		Promise promise = new Promise(mAppInstance.getInstanceId(), this.mClientId, params.bridgeName, params.methodName,
				params.callbackId);
		WVCallMethodContext context = new WVCallMethodContext();
		context.webview = mWebView;
		context.objectName = params.bridgeName;
		context.methodName = params.methodName;
		context.params = params.params;
		//use windvane bridge to process event
		WVJsBridge.getInstance().exCallMethod(mEntryManager, context, new WVFailCallback(promise),
				new WVSuccessCallback(promise));
		// The result arrives later through the promise, so the call itself returns nothing.
		return null;
	}

	/**
	 * Forwards global events to a Weex SDK instance until destroy clears the reference.
	 */
	private static class WXWVEventListener implements WVEventListener {

		private WXSDKInstance mWXSDKInstance;

		public void setWXSDKInstance(WXSDKInstance instance) {
			this.mWXSDKInstance = instance;
		}

		public void destroy() {
			mWXSDKInstance = null;
		}

		@Override
		public WVEventResult onEvent(int eventId, WVEventContext context, Object... objects) {
			// Any exception, such as malformed JSON in the third argument, is printed and
			// swallowed, and the method returns null in every case.
			try {
				//eventId 3013 <==> fireGlobalEventCallback
				if (eventId == 3013 && null != objects && null != mWXSDKInstance) {
					// With objects {x, "evt", "{\"a\":1}"}, this fires "evt" with the map {a=1}.
					// With fewer than three objects the map stays empty, and a null event name
					// becomes "".
					Map<String, Object> proxyParams = new HashMap<>();
					if (objects.length >= 3) {
						String proxyJson = objects[2].toString();
						JSONObject jsonObject = JSON.parseObject(proxyJson);
						Set<String> set = jsonObject.keySet();
						for (String key : set) {
							proxyParams.put(key, jsonObject.get(key));
						}
					}
					mWXSDKInstance.fireGlobalEventCallback(objects[1] == null ? "" : objects[1].toString(), proxyParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
