/*
 * Callback into JS with two entry points, invoke and invokeAndKeepAlive, each taking a payload.
 */
package com.taobao.windmill.rt.module.base;

/**
 * js callback interface
 *
 */
public interface JSCallback {

  public void invoke(Object params);

  public void invokeAndKeepAlive(Object data);

}
