/*
 * Parses a JSON bridge request holding a dotted method name, params and context, and lets the app
 * instance's validate processor rewrite or reject it. It then hands the split names and params to
 * the subclass's four-argument invokeBridge. Rejected calls are answered through
 * CommonUtil.callbackFailed with NO_PERMISSION and return null without reaching the subclass.
 */
package com.taobao.windmill.rt.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.util.CommonUtil;

/**
 * @description: intercept bridge invoke request in this class
 */
public abstract class ValidityBridgeInvokerManager<T extends AppInstance> implements AppBridgeInvokerManager {
  protected abstract T getAppInstance();

  protected abstract String getClientId();

  public abstract Object invokeBridge(String bridgeName, String method, String params, String callbackId);

  @Override
  public Object invokeBridge(String jsonParam, String callbackId) {
    // parse string
    JSONObject json = JSON.parseObject(jsonParam);
    String method = json.getString("method");
    if (TextUtils.isEmpty(method)) {
      return null;
    }
    // A method such as "storage.get" splits into ["storage", "get"], while "get" or "a.b.c" gives
    // a length other than 2, and the call is dropped with null.
    String[] names = method.split("\\.");
    if (names.length != 2) {
      return null;
    }

    String params = null;
    String scope = null;
    JSONObject paramsJson = json.getJSONObject("params");
    if (paramsJson != null) {
      scope = paramsJson.getString("scope");
      // add context
      JSONObject context = new JSONObject();
      JSONObject mGlobalContext = json.getJSONObject("context");
      if (mGlobalContext != null) {
        context.putAll(mGlobalContext);
      }
      // The request's top-level context is copied into params under a reserved key, so the bridge
      // finds it inside its params string; with no params object, params stays null and no context
      // is passed.
      paramsJson.put("__windmill_bridge_context__", context);
      params = paramsJson.toJSONString();
    }
    // call validate processor
    if (getAppInstance() != null && getAppInstance().getValidateProcessor() != null) {
      WMLAPIValidateProcessor.ValidateResult result = getAppInstance().getValidateProcessor().onValidate(
        getAppInstance().getContext(),
        getAppInstance().getInstanceId(),
        names[0],
        names[1],
        scope,
        params);
      // A non-empty changedParams from the processor replaces params for the subclass call that
      // follows.
      if (result != null && !TextUtils.isEmpty(result.changedParams)) {
        params = result.changedParams;
      }

      if (result != null && !result.validate) {
        CommonUtil.callbackFailed(getAppInstance().getInstanceId(), getClientId(), callbackId,
          Status.NO_PERMISSION, result.reason);
        return null;
      }
    }

    return invokeBridge(names[0], names[1], params, callbackId);
  }
}
