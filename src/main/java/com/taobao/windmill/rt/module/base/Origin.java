package com.taobao.windmill.rt.module.base;

/**
 * enum origin for bridge factory which indicates where the factory from.
 */
public enum Origin {
  /**
   * Records which bridge system a factory was registered from.
   */
  WINDVANE,
  WINDMILL,
  WEEX;
}
