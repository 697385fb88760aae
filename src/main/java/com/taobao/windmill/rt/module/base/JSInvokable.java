package com.taobao.windmill.rt.module.base;

/**
 * An invokable object which can invoke by js
 *
 */
public interface JSInvokable {

  /**
   * Looks up the invoker for a JS method by name.
   */
  public JSMethodInvoker getMethodInvoker(String method);
  /**
   * return available jsMethods defined in class
   */
  public String[] getJsMethods();
}
