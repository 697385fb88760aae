package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.rt.module.AppBridgeInvokerManager;

/**
 * intercept and refer js bridge call
 */
public interface JSBridgeHost {

  /**
   * Returns the bridge result directly, or null when the call is rejected or malformed.
   */
  public Object invokeBridge(String jsonParam, String clientId);

  public AppBridgeInvokerManager getInvokeManager();
}
