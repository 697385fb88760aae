/*
 * Names the JS APIs it handles and decides, per call, whether to intercept it.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;

import java.util.List;

public interface JsApiInterceptor {

    List<String> getInterceptJsApiNameList();

    JsApiInterceptResult interceptJsApiCall(NativeCallContext context);

}
