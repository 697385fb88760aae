package com.taobao.message.bridge.weex.common;

/**
 * Implement the method<br/>
 * while destroying resources of Component or Module
 *
 */
public interface Destroyable {
  /**
   * Called when a Component or Module is torn down, to release what it holds.
   */
  void destroy();
}
