/*
 * WindVane plugin that forwards JS calls to the module bridge registered under the plugin's module
 * name. initialize looks up the bridge factory for that name and creates one bridge instance, and
 * execute must come after it. execute resolves the action to a method invoker, builds an invoke
 * context tied to the WindVane callback and invokes the method on the bridge. onDestroy releases
 * the bridge instance.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.rt.module.base.JSMethodInvoker;

import java.util.Map;

public class WVPluginWrapper extends WVApiPlugin {

  private JSBridgeFactory factory;

  private JSBridge bridgeInstance;

  @Override
  public boolean execute(final String action, String params, final WVCallBackContext wvCallBackContext) {
    // Fails if initialize found no factory or could not create an instance, and also after
    // onDestroy has cleared the bridge.
    if (factory == null || bridgeInstance == null) {
      return false;
    }
    JSMethodInvoker methodInvoker = factory.getMethodInvoker(action);
    if (methodInvoker == null) {
      return false;
    }

    JSInvokeContext<IWVWebView> invokeContext = new WVJSInvokeContext(mWebView, wvCallBackContext);
    // A MutableContextWrapper is unwrapped so the bridge gets the base context and not the
    // wrapper.
    Context ctx = wvCallBackContext.getWebview().getContext();
    invokeContext.withContext(ctx instanceof MutableContextWrapper ? ((MutableContextWrapper) ctx).getBaseContext() : ctx)
        .withRefer(wvCallBackContext.getWebview().getUrl())
        .withEventProxy(new JSInvokeContext.EventProxy() {
          @Override
          public void fireEvent(String eventName, Map<String, Object> hashMap) {
            wvCallBackContext.fireEvent(eventName, JSON.toJSONString(hashMap));
          }

          @Override
          public void fireGlobalEvent(String eventName, Map<String, Object> hashMap) {
            wvCallBackContext.fireEvent(eventName, JSON.toJSONString(hashMap));
          }
        });
    try {
      // params must parse as a JSON object. A parse error or any exception from the invoker makes
      // execute return false. No completion Runnable is passed.
      methodInvoker.invoke(bridgeInstance, JSON.parseObject(params), invokeContext, null);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  @Override
  public void initialize(Context context, IWVWebView iWVWebView, Object obj, String moduleName) {
    super.initialize(context, iWVWebView, obj, moduleName);
    // Any Throwable during lookup or creation is swallowed and leaves the fields null, so execute
    // later returns false.
    try {
      factory = WMLModuleManager.getBridgeFactory(moduleName);
      if (factory != null) {
        bridgeInstance = factory.createInstance();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Nulled after destroying, so later execute calls return false and do not reach a destroyed
    // bridge.
    if (bridgeInstance != null) {
      bridgeInstance.onDestroy();
    }
    bridgeInstance = null;
  }
}
