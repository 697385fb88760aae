/*
 * Spots bridge callbacks that report worker JS errors and reduces such calls to a small error
 * object. `interceptCallback` only marks the interceptor as able to intercept under the JS-error
 * flag. `formatJsError` is a separate static step that pulls the "param3" field out of the parsed
 * params.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

@Keep
public class RVToolsJsErrorInterceptor extends JsApiCallbackInterceptorBase {
    private static final String LOG_TAG = "RVTools_RVToolsJsErrorInterceptor";

    public static JSONObject formatJsError(NativeCallContext errorContext) {
        JsErrorParseResult<JSONObject> stringJsErrorParseResult = JsErrorParser.parseWorkerError(errorContext);
        if (!stringJsErrorParseResult.containsErrorInfo) {
            // A call without a `seedId` yields an empty object rather than null, so callers can
            // read it without a null check.
            return new JSONObject();
        }
        RVLogger.d(LOG_TAG, "js error: " + stringJsErrorParseResult.errorInfo.toString());
        String param3 = stringJsErrorParseResult.errorInfo.getString("param3");
        // A missing or empty "param3" becomes "", so the result always has an "error" key. For
        // example, params without "param3" give {"error":""}.
        param3 = TextUtils.isEmpty(param3) ? "" : param3;
        JSONObject jsError = new JSONObject();
        jsError.put("error", param3);
        return jsError;
    }

    @Override
    public JSONObject interceptCallback(NativeCallContext errorContext, JSONObject result) {
        boolean containsWorkerJsError = JsErrorParser.containsJsError(errorContext);
        if (containsWorkerJsError) {
            setCanIntercept(true);
            setFlag(InterceptFlag.HANDLE_BY_JS_ERROR);
        }
        // Returns null whether or not the call matched. The decision is carried only by the
        // intercept state and flag set through the base class.
        return null;
    }
}
