/*
 * Recognizes worker JS errors among native bridge calls. A call counts when its name is
 * "remoteLog", ignoring case, and its `seedId` parameter starts with the custom-error prefix.
 * `parseWorkerError` checks less: any non-empty `seedId` yields a copy of the call's params for
 * later formatting.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

@Keep
public class JsErrorParser {
    private static final String LOG_TAG = "RVTools_" + JsErrorParser.class.getSimpleName();
    public static final String WORKER_JSERROR_JSAPI = "remoteLog";

    public static boolean containsJsError(NativeCallContext context) {
        // The `&&` short-circuits, so params are only inspected for "remoteLog" calls, and the
        // debug log fires only when both tests pass.
        boolean containsJsError = WORKER_JSERROR_JSAPI.equalsIgnoreCase(context.getName()) && containsWorkerJsError(context);
        if (containsJsError) {
            RVLogger.d(LOG_TAG, "containsJsError: " + context.getParams().toString());
        }
        return containsJsError;
    }

    private static boolean containsWorkerJsError(NativeCallContext context) {
        JSONObject params = context.getParams();
        String seedId = JSONUtils.getString(params, "seedId");
        if (TextUtils.isEmpty(seedId)) {
            return false;
        }
        return seedId.startsWith("H5_CUSTOM_ERROR") || seedId.startsWith("H5_CUSTOM_ERROR_TINY");
    }

    public static JsErrorParseResult<JSONObject> parseWorkerError(NativeCallContext context) {
        JSONObject params = context.getParams();
        String seedId = JSONUtils.getString(params, "seedId");
        if (TextUtils.isEmpty(seedId)) {
            return JsErrorParseResult.noErrorInfoFound();
        }
        // The result holds a clone of the params object, so later reads of the error info work on
        // a separate `JSONObject` from the call context's own.
        return JsErrorParseResult.foundErrorInfo(((JSONObject) params.clone()));
    }
}
