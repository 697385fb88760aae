/*
 * Registers the mixed app type, whose factory only builds bridge invokers backed by
 * WVBridgeInvoker. Both createAppInstance variants throw UnsupportedOperationException, so app
 * instances for this type must come from elsewhere.
 */
package com.taobao.windmill.rt.mixed;

import android.content.Context;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.mixed.module.WVBridgeInvoker;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.AppInstanceFactory;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import java.lang.ref.WeakReference;

public class MixedRuntimePlugin {
	public static void init() {
		WMLRuntime.getInstance().registerAppInstanceFactory(WMLAppType.MIXED, new MixedAppInstanceFactory());
	}

	private static class MixedAppInstanceFactory implements AppInstanceFactory {
		@Override
		public AppInstance createAppInstance(Context context) {
			throw new UnsupportedOperationException();
		}

		@Override
		public IWeexBridgeInvoke createBridgeInvoke(AppInstance appInstance, String clientId) {
			// Each call builds a new invoker, and that invoker registers its own global event
			// listener.
			return new WVBridgeInvoker(appInstance, clientId);
		}

		@Override
		public AppInstance createAppInstance(Context context, WeakReference<WMLPerfLog> wmlPerfLog) {
			throw new UnsupportedOperationException();
		}
	}
}
