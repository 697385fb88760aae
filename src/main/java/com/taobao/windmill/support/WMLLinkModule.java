/*
 * Exposes WMLLink.requestLink to Weex JavaScript. The module checks the params object, hands the
 * lookup to WMLLink, and replies through the success callback with the serialized model or through
 * the error callback with an errorCode and errorMsg object.
 */
package com.taobao.windmill.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WMLLinkModule extends WXModule {
    /**
     * Used for local validation failures and for errors passed back from WMLLink alike.
     */
    private void callError(String errorCode, String errorMsg, JSCallback invoke) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsg", errorMsg);
        invoke.invoke(jsonObject);
    }

    @JSMethod
    public void requestLink(JSONObject params, final JSCallback success, final JSCallback error) {
        // Missing or empty params and an empty appId are rejected with PARAMS_EMPTY before any
        // lookup; pageUrl may be absent, in which case it is passed on as null.
        if (params == null || params.isEmpty()) {
            callError("PARAMS_EMPTY", "参数为空", error);
            return;
        }
        String appId = params.getString("appId");
        String pageUrl = params.getString("pageUrl");
        if (TextUtils.isEmpty(appId)) {
            callError("PARAMS_EMPTY", "appId不能为空", error);
            return;
        }
        WMLLink.requestLink(appId, pageUrl, new WMLLinkCallBack<WMLLinkModel>() {

            @Override
            public void onSuccess(WMLLinkModel linkModel) {
                JSONObject jsonObject = new JSONObject();
                // data holds the model as a JSON string rather than a nested object, so the script
                // side has to parse it again.
                jsonObject.put("data", JSON.toJSONString(linkModel));
                success.invoke(jsonObject);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callError(errorCode, errorMsg, error);
            }
        });
    }
}
