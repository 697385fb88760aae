package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.module.base.JSBridge;

/**
 * Factory class to create {@link JSBridge} instance.
 *
 */
public interface JSBridgeFactory<T extends JSBridge> extends JSInvokable {

  /**
   * Instantiation failures surface as reflection exceptions to the caller.
   */
  T createInstance() throws IllegalAccessException, InstantiationException;
}
