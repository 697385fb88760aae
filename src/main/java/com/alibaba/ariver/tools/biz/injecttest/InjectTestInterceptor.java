/*
 * Replaces the result of eligible HTTP bridge calls with a mocked error while the shared
 * inject-test manager holds an active config. On an injection it sets the inject-test flag,
 * reports the executed case to the server, and returns the mocked object instead of the real
 * result. In every other case the original result passes through untouched.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import android.support.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

@Keep
public class InjectTestInterceptor extends JsApiCallbackInterceptorBase {
    @Override
    public JSONObject interceptCallback(NativeCallContext context, JSONObject result) {
        // Eligibility is checked first, which guarantees the manager's config exists before
        // `injectHttpError` reads it.
        if (RVToolsInjectTestManager.getInstance().needDoHttpInjectTest(context)) {
            HttpInjectTestResult httpInjectTestResult = RVToolsInjectTestManager.getInstance().injectHttpError(context);
            if (httpInjectTestResult != null) {
                setCanIntercept(true);
                setFlag(InterceptFlag.HANDLE_BY_INJECT_TEST);
                RVLogger.e(getLogTag(), "inject test for jsapi: " + context.getName());
                RVToolsInjectTestManager.getInstance().notifyServerInjectTestFinished(httpInjectTestResult);
                return httpInjectTestResult.getInjectResult();
            } else {
                // A case number the manager has no mocked error for lands here, and the real
                // result is returned below.
                RVLogger.e(getLogTag(), "injectResult=null");
            }
        }
        return result;
    }
}
