package com.taobao.windmill.rt.module;

import com.taobao.windmill.rt.runtime.AppInstance;

/**
 * @description: interface for bridge invoke
 */
public interface AppBridgeInvokerManager extends AppInstance.ActivityLifecycleProxy {

  /**
   * jsonParam must be a JSON object with "method" in the form "bridge.method".
   */
  public Object invokeBridge(String jsonParam, String clientId);

  public void onDestroy();

  /**
   * called when the page is hidden
   */
  public void onPageHide();

}
