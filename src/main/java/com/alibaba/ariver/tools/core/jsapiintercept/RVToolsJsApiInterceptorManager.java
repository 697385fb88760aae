/*
 * Keeps JS API interceptors by API name for one app: install hooks the app, interceptJsApiCall
 * expects a name canInterceptJsApiCall accepts, and uninstall unhooks and forgets all
 * interceptors.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVToolsJsApiInterceptorManager extends Proxiable {
    void install(App app);

    void uninstall();


    boolean canInterceptJsApiCall(NativeCallContext context);

    JsApiInterceptResult interceptJsApiCall(NativeCallContext context);

    void registerJsApiInterceptor(JsApiInterceptor interceptor);

    void unregisterJsApiInterceptor(JsApiInterceptor interceptor);
}
