package com.taobao.windmill.bridge;

import android.content.Context;

import java.util.Map;

/**
 * Checks a bridge call before it runs. A result with validate false stops the call and sends
 * reason back as NO_PERMISSION; changedParams, when set, replaces the call's params.
 */
public interface WMLAPIValidateProcessor {

    ValidateResult onValidate(Context context, String appKey, String bridge, String method, String plugin, String params);

    class ValidateResult {
        public boolean validate = true;
        public Map<String, Object> reason;
        public String changedParams;
    }
}
