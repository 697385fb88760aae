/*
 * Turns a bridge event into a WMLEventObject named after the event, with each params entry added
 * as an extra. It delivers the object through the AppInstance that WMLRuntime finds for the stored
 * instance id. fireEvent targets the one client id given at construction, while fireGlobalEvent
 * goes through sendGlobalEvent.
 */
package com.taobao.windmill.rt.module.compat;

import android.text.TextUtils;

import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import java.util.Map;

/**
 * event proxy impl which sends events to the AppInstance
 * <p>
 *
 * @see AppInstance#sendEvent(String, WMLEventObject)
 */
public class WMLEventProxy implements JSInvokeContext.EventProxy {

  private String mInstanceId;

  private String mClientId;

  public WMLEventProxy(String instanceId, String clientId) {
    mInstanceId = instanceId;
    mClientId = clientId;
  }

  @Override
  public void fireEvent(String name, Map<String, Object> params) {
    // A client event needs both ids; if either is empty, or no instance is found, the event is
    // dropped without any error.
    if (TextUtils.isEmpty(mInstanceId) || TextUtils.isEmpty(mClientId)) {
      return;
    }

    // The instance is looked up on each fire rather than held, so the proxy keeps only the id
    // strings.
    AppInstance appInstance = WMLRuntime.getInstance().getAppInstance(mInstanceId);
    if (appInstance == null) {
      return;
    }

    WMLEventObject object = WMLEventObject.create().withName(name);
    if (params != null) {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        object.withExtra(entry.getKey(), entry.getValue());
      }
    }
    appInstance.sendEvent(mClientId, object);
  }

  @Override
  public void fireGlobalEvent(String name, Map<String, Object> params) {
    // Only the instance id is required here, since no single client is addressed.
    if (TextUtils.isEmpty(mInstanceId)) {
      return;
    }

    AppInstance appInstance = WMLRuntime.getInstance().getAppInstance(mInstanceId);
    if (appInstance == null) {
      return;
    }

    WMLEventObject object = WMLEventObject.create().withName(name);
    if (params != null) {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        object.withExtra(entry.getKey(), entry.getValue());
      }
    }
    appInstance.sendGlobalEvent(object);
  }
}
