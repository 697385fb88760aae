/*
 * Registers the GCanvas app type with the runtime so it can build GCanvasAppInstance objects on
 * demand. init must run before the runtime is asked for a GCANVAS instance.
 */
package com.taobao.windmill.rt.gcanvas;

import android.content.Context;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.gcanvas.app.GCanvasAppInstance;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.AppInstanceFactory;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import java.lang.ref.WeakReference;

public class GCanvasRuntimePlugin {
	public static void init() {
		WMLRuntime.getInstance().registerAppInstanceFactory(WMLAppType.GCANVAS, new GcanvasAppInstanceFactory());
	}

	/**
	 * Builds GCanvas instances with or without a performance-log observer. Asking it for a bridge
	 * invoker always throws.
	 */
	private static class GcanvasAppInstanceFactory implements AppInstanceFactory {

		@Override
		public AppInstance createAppInstance(Context context) {
			return new GCanvasAppInstance(context);
		}

		@Override
		public IWeexBridgeInvoke createBridgeInvoke(AppInstance appInstance, String clientId) {
			throw new UnsupportedOperationException("GCanvasAppInstance doesn't provide BridgeInvoker");
		}

		@Override
		public AppInstance createAppInstance(Context context, WeakReference<WMLPerfLog> wmlPerfLog) {
			return new GCanvasAppInstance(context, wmlPerfLog);
		}
	}
}
