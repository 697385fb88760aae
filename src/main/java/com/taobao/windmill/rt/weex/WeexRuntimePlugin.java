/*
 * Hooks Weex into the Windmill runtime. init() registers WXWindmillModule under the name
 * "windmill" and registers BindingX. It then installs a factory so the runtime builds a
 * WXAppInstance for every WMLAppType.WEEX app. The factory makes instances with or without a perf
 * log reference, and it rejects requests for bridge invokers.
 */
package com.taobao.windmill.rt.weex;

import android.content.Context;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.AppInstanceFactory;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.weex.app.WXAppInstance;
import com.taobao.windmill.rt.weex.app.WXWindmillModule;

import java.lang.ref.WeakReference;

/**
 * Weex Runtime Plugin
 */
public class WeexRuntimePlugin {

    private static class WXAppInstanceFactory implements AppInstanceFactory {

        @Override
        public IWeexBridgeInvoke createBridgeInvoke(AppInstance appInstance, String moduleName) {
            // Every call throws. WXAppInstance builds its own invoke manager in
            // onAppInstanceCreate instead of getting one here.
            throw new UnsupportedOperationException("WXAppInstance doesn't provide BridgeInvoker");
        }

        @Override
        public AppInstance createAppInstance(Context context) {
            return new WXAppInstance(context);
        }

        @Override
        public AppInstance createAppInstance(Context context, WeakReference<WMLPerfLog> perfLogRef) {
            return new WXAppInstance(context, perfLogRef);
        }
    }

    public static void init() {
        // A WXException from module registration is swallowed, so init() still goes on to BindingX
        // and factory registration.
        try {
            //init module
            WXSDKEngine.registerModule("windmill", WXWindmillModule.class, false);
        } catch (WXException e) {
        }
        //init bidingx
        try {
            BindingX.register();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the two earlier registrations succeeded.
        WMLRuntime.getInstance().registerAppInstanceFactory(
                WMLAppType.WEEX,
                new WXAppInstanceFactory());
    }
}
