/*
 * Gives a GCanvas app instance the bridge invoker manager that the validity-checking base class
 * needs. It stores the owning instance and client id and returns them to the base class through
 * getClientId and getAppInstance. Every lifecycle and permission callback is a no-op. invokeBridge
 * returns null, so calls routed through this manager yield no result.
 */
package com.taobao.windmill.rt.gcanvas.module;

import android.content.Intent;

import com.taobao.windmill.rt.gcanvas.app.GCanvasAppInstance;
import com.taobao.windmill.rt.module.ValidityBridgeInvokerManager;

public class GCanvasAppBridgeInvokerManager extends ValidityBridgeInvokerManager<GCanvasAppInstance> {

	private GCanvasAppInstance instance;
	private String mClientId;

	/**
	 * GCanvasAppInstance passes itself and the client id "AppWorker".
	 */
	public GCanvasAppBridgeInvokerManager(GCanvasAppInstance instance, String clientId) {
		this.instance = instance;
		mClientId = clientId;
	}

	@Override
	protected String getClientId() {
		return mClientId;
	}

	@Override
	protected GCanvasAppInstance getAppInstance() {
		return instance;
	}

	@Override
	public void onActivityCreate() {
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onPageHide() {
	}

	@Override
	public Object invokeBridge(String module, String method, String jsonParam, String cbId) {
		return null;
	}
}
