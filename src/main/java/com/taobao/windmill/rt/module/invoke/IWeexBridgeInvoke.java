package com.taobao.windmill.rt.module.invoke;

import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.runtime.AppInstance;

/**
 * instance level bridge invoker, created by
 * {@link com.taobao.windmill.rt.runtime.AppInstanceFactory#createBridgeInvoke(AppInstance, String)}.
 */
public interface IWeexBridgeInvoke extends AppInstance.ActivityLifecycleProxy {
  /**
   * Carries the bridge name, method name, params, callback id and client id in one object.
   */
  Object invokeBridge(BridgeInvokeParams params);
  void onDestroy();
}
