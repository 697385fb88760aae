/*
 * Connects Windmill's module registry and app runtime to WindVane at start-up. init first exposes
 * every global module already known to WMLModuleManager as a WindVane plugin backed by
 * WVPluginWrapper. It then installs a callback so that global modules registered later get the
 * same treatment. Finally it registers WVWindmillPlugin under the name "Windmill" and installs a
 * factory that builds WVAppInstance objects for the WEB app type.
 */
package com.taobao.windmill.rt.web;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.AppInstanceFactory;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.rt.web.app.WVWindmillPlugin;
import com.taobao.windmill.rt.web.module.compat.WVPluginWrapper;

import java.lang.ref.WeakReference;

public class WebRuntimePlugin {

  public static void init() {
    for (String moduleName : WMLModuleManager.getGlobalModules()) {
      WVPluginManager.registerPlugin(moduleName, WVPluginWrapper.class);
    }

    WMLModuleManager.setModuleRegisterCallback(new WMLModuleManager.ModuleRegisterCallback() {
      @Override
      public <T extends JSBridge> void afterModuleRegistered(String module, Class<T> bridgeModule, boolean isGlobal) {
        if (!isGlobal) {
          // local apis are not registered as WindVane plugins
          String msg = "local windmill api [" + module + "]";
        } else {
          WVPluginManager.registerPlugin(module, WVPluginWrapper.class);
        }
      }
    });

    WVPluginManager.registerPlugin("Windmill", WVWindmillPlugin.class);
    WMLRuntime.getInstance().registerAppInstanceFactory(WMLAppType.WEB, new WVAppInstanceFactory());
  }

  /**
   * Both create methods build a WVAppInstance, and the second passes the weak perf-log reference
   * on. Asking for a bridge invoker always throws UnsupportedOperationException.
   */
  private static class WVAppInstanceFactory implements AppInstanceFactory {

    @Override
    public AppInstance createAppInstance(Context context) {
      return new WVAppInstance(context);
    }

    @Override
    public AppInstance createAppInstance(Context context, WeakReference<WMLPerfLog> weakReference) {
      return new WVAppInstance(context, weakReference);
    }

    @Override
    public IWeexBridgeInvoke createBridgeInvoke(AppInstance instance, String module) {
      throw new UnsupportedOperationException("WVAppInstance doesn't provide BridgeInvoker");
    }
  }
}
