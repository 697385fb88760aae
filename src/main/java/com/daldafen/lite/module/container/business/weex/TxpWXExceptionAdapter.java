/*
 * Handles JavaScript exceptions reported by the Weex runtime. It collects the error code, group,
 * type, page name, instance id, framework version and any extra parameters into a map. For
 * JS-group errors whose instance is still registered, it also serialises the exception and fires
 * it back to that page as a global "exception" event. Any failure inside the handler is swallowed,
 * so a broken report never escapes into the runtime.
 */
package com.daldafen.lite.module.container.business.weex;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;

import java.util.HashMap;
import java.util.Map;

public class TxpWXExceptionAdapter implements IWXJSExceptionAdapter {
    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        // A null exception is ignored. Everything below runs inside a try whose catch discards any
        // exception.
        if(exception!=null) {
            try {
                WXErrorCode errCode = exception.getErrCode();
                Map<String, Object> statParams = new HashMap<String, Object>();
                statParams.put("errorCode", errCode.getErrorCode());
                statParams.put("errorGroup", errCode.getErrorGroup());
                statParams.put("errorType", errCode.getErrorType());
                WXSDKInstance instance;
                // The instance is looked up by id. When none is registered, no page name is
                // recorded, and the null instance also blocks the event fired below.
                if (null != (instance = WXSDKManager.getInstance().getSDKInstance(exception.getInstanceId()))) {
                    String pageName = instance.getWXPerformance().pageName;
                    // The placeholder keeps the page-name key present when the page never set a
                    // name.
                    if (pageName == null) {
                        pageName = "unKnowPageNameCaseUnSet";
                    }
                    statParams.put("wxBundlePageName", pageName);
                }
                String instanceId = exception.getInstanceId();
                // Placeholders keep these keys present when the exception carries no value.
                if (instanceId != null) {
                    statParams.put("instanceId", instanceId);
                } else {
                    statParams.put("instanceId", "no instanceId");
                }
                String jsFrameworkVersion = exception.getJsFrameworkVersion();
                if (jsFrameworkVersion != null) {
                    statParams.put("frameWorkVersion", jsFrameworkVersion);
                } else {
                    statParams.put("frameWorkVersion", "no framework version");
                }
                Map<String, String> extParams = exception.getExtParams();
                if (extParams != null && extParams.size() > 0) {
                    // Extra parameters are merged last, so an extra key such as "instanceId"
                    // overwrites the value set above.
                    statParams.putAll(extParams);
                }
                // The event goes back to the page only for JS-group errors, and only when the
                // instance was found above.
                if (errCode.getErrorGroup() == WXErrorCode.ErrorGroup.JS && instance != null) {
                    Map<String, Object> data = null;
                    try {
                        // The exception is serialised to JSON and parsed back so that fastjson
                        // produces a map of its properties. If that fails, the map is built by
                        // hand from the same getters.
                        data = JSON.parseObject(JSON.toJSONString(exception));
                    } catch (Exception e) {
                        data = new HashMap<String, Object>();
                        data.put("bundleUrl", exception.getBundleUrl());
                        data.put("errorCode", exception.getErrCode());
                        data.put("exception", exception.getException());
                        data.put("extParams", exception.getExtParams());
                        data.put("function", exception.getFunction());
                        data.put("instanceId", exception.getInstanceId());
                        data.put("jsFrameworkVersion", exception.getJsFrameworkVersion());
                        data.put("weexVersion", exception.getWeexVersion());

                    }
                    // The page receives the map under the global event name "exception".
                    instance.fireGlobalEventCallback("exception", data);
                }
            } catch (Exception e) {
            }
        }

    }
}
