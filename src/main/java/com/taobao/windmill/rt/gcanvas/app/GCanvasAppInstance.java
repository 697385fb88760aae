/*
 * Runs a GCanvas app inside the shared app-instance framework. It records the instance's type in
 * the shared sAppType map from construction until terminate, and gives each page a GCanvasRender.
 * onAppInstanceCreate builds the bridge invoker manager, so it must run before invokeBridge or
 * notifyBridges, which dereference that manager. Launch, worker setup and message handling finish
 * at once or do nothing.
 */
package com.taobao.windmill.rt.gcanvas.app;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.app.AbstractAppInstance;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.gcanvas.module.GCanvasAppBridgeInvokerManager;
import com.taobao.windmill.rt.gcanvas.render.GCanvasRender;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

public class GCanvasAppInstance extends AbstractAppInstance {
	private static final String TAG = "GCanvasAppInstance";
	private AppBridgeInvokerManager mInvokeManager;

	public GCanvasAppInstance(Context context) {
		this(context, null);
	}

	public GCanvasAppInstance(Context context, WeakReference<WMLPerfLog> performanceLogObserver) {
		super(context, performanceLogObserver);
		// The entry keyed by this instance id is removed again in terminate.
		sAppType.put(mInstanceId, 3);
	}

	@Override
	public AppBridgeInvokerManager getInvokeManager() {
		return null;
	}

	@Override
	public void onAppInstanceCreate(Context ctx) {
		// The manager is bound to this instance under the client id "AppWorker".
		mInvokeManager = new GCanvasAppBridgeInvokerManager(this, "AppWorker");
	}

	@Override
	protected Map<String, AppRenderer> getPageRenders() {
		return mPages;
	}

	@Override
	public void terminate() {
		// Removes only this instance's type entry.
		sAppType.remove(mInstanceId);
	}

	@Override
	public void startApplication(String appId, String appTemplate, AppInstance.LaunchCallback callback) {
		if (null != callback) {
			callback.onCompleted();
		}
	}

	@Override
	public void closePage(String pageId) {
		if (null == mPages) {
			return;
		}

		AppRenderer renderer = mPages.get(pageId);
		if (null != renderer) {
			renderer.destroy();
		}
	}

	@Override
	public void createPage(WMLPageObject pageObject, AppRenderer appRenderer) {
		super.createPage(pageObject, appRenderer);
		String url = WMLPrefetch.getInstance().prefetch(pageObject.bundleUrl, Collections.<String, String>emptyMap());
		if (!TextUtils.isEmpty(url)) {
			pageObject.bundleUrl = url;
		}
		String message = "create new page in instance " + mInstanceId + " with page id " + appRenderer
				.getPageId();
	}

	@Override
	public Object invokeBridge(String module, String method) {
		return mInvokeManager.invokeBridge(module, method);
	}

	@Override
	public Object dispatchInvokeBridge(String module, String method, String msg) {
		return null;
	}

	@Override
	protected void notifyBridges(String eventName) {
		mInvokeManager.onPageHide();
	}

	@Override
	public AppRenderer createRenderer(Context context, WMLPageObject pageObject) {
		return new GCanvasRender(context, pageObject);
	}

	@Override
	public IDummyInstance getDummySDKInstance() {
		return null;
	}

	@Override
	public void initCommonWorker(String appId, String url) {

	}

	@Override
	public void handlePostMessage(String dataJson) {
	}
}
