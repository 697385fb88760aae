/*
 * Routes JS API calls to registered interceptors by API name. install attaches a
 * JsApiInterceptorHook to the app; uninstall detaches it and drops every registration. An
 * interceptor is listed under each non-empty name it reports, in registration order, and the first
 * result marked intercepted ends the search.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.tools.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVToolsJsApiInterceptorManagerImpl implements RVToolsJsApiInterceptorManager {

    private JsApiInterceptorHook interceptorHook;
    /**
     * API name to interceptors in registration order; a name stays a key after all its
     * interceptors are unregistered, so canInterceptJsApiCall still answers true for it.
     */
    private Map<String, List<JsApiInterceptor>> interceptorsByName = new ConcurrentHashMap<>();
    private App app;

    @Override
    public void install(App app) {
        this.app = app;
        interceptorHook = new JsApiInterceptorHook();
        interceptorHook.install(this.app);
    }

    @Override
    public void uninstall() {
        interceptorHook.uninstall(app);
        interceptorsByName.clear();
    }

    @Override
    public synchronized boolean canInterceptJsApiCall(NativeCallContext nativeCallContext) {
        return interceptorsByName.containsKey(nativeCallContext.getName());
    }

    @Override
    public synchronized JsApiInterceptResult interceptJsApiCall(NativeCallContext nativeCallContext) {
        String api = nativeCallContext.getName();
        // The copy lets interceptors register or unregister during the loop; a name with no entry
        // gives null here and the copy constructor throws NullPointerException.
        List<JsApiInterceptor> jsApiInterceptorList = new ArrayList(interceptorsByName.get(api));

        JsApiInterceptResult interceptResult = null;
        for (JsApiInterceptor interceptor : jsApiInterceptorList) {
            interceptResult = interceptor.interceptJsApiCall(nativeCallContext);
            if (interceptResult.isIntercepted()) {
                break;
            }
        }

        // If none intercepts, the last interceptor's result comes back, and an emptied list gives
        // null. Example: for [a, b], a declining and b intercepting returns b's result.
        return interceptResult;
    }

    @Override
    public synchronized void registerJsApiInterceptor(JsApiInterceptor interceptor) {
        List<String> interceptedJsApiNameList = interceptor.getInterceptJsApiNameList();
        if (interceptedJsApiNameList == null || CollectionUtils.isEmpty(interceptedJsApiNameList)) {
            return;
        }

        for (String apiName : interceptedJsApiNameList) {
            if (TextUtils.isEmpty(apiName)) {
                continue;
            }
            List<JsApiInterceptor> jsApiInterceptorList = interceptorsByName.get(apiName);
            if (jsApiInterceptorList == null) {
                jsApiInterceptorList = new ArrayList<>();
            }
            // Appends even when already listed, so registering twice means two calls per matching
            // JS API call.
            jsApiInterceptorList.add(interceptor);
            interceptorsByName.put(apiName, jsApiInterceptorList);
        }
    }

    @Override
    public synchronized void unregisterJsApiInterceptor(JsApiInterceptor interceptor) {
        if (interceptor == null || (CollectionUtils.isEmpty(interceptor.getInterceptJsApiNameList()))) {
            return;
        }

        for (String apiName : interceptor.getInterceptJsApiNameList()) {
            if (TextUtils.isEmpty(apiName)) {
                continue;
            }
            List<JsApiInterceptor> jsApiInterceptorList = interceptorsByName.get(apiName);
            if (CollectionUtils.isEmpty(jsApiInterceptorList)) {
                continue;
            }
            Iterator<JsApiInterceptor> iterator = jsApiInterceptorList.iterator();
            while (iterator.hasNext()) {
                // Removes every equal entry, so one call undoes repeated registrations; the
                // emptied list stays in the map.
                if (interceptor.equals(iterator.next())) {
                    iterator.remove();
                }
            }
        }
    }
}
