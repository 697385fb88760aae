/*
 * Mutable holder for one bridge call: bridge and method names, params string, callback and client
 * ids.
 */
package com.taobao.windmill.rt.module;

public class BridgeInvokeParams {

  public String bridgeName;

  public String methodName;

  public String params;

  public String callbackId;

  public String clientId;
}
