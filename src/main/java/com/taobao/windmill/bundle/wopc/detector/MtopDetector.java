/*
 * Detector for MTOP requests whose license is the "api" value in the request parameters; it also
 * stamps the app key into those parameters.
 */
package com.taobao.windmill.bundle.wopc.detector;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.wopc.BridgeAuthContext;
import com.taobao.windmill.bundle.wopc.core.BaseDetector;

public class MtopDetector implements BaseDetector<BridgeAuthContext> {
    @Override
    public String getLicense(BridgeAuthContext context) {
        if (context == null || context.params == null) {
            return null;
        }
        String api = context.params.getString("api");

        // Written during getLicense, before authorization, even when "api" is absent.
        context.params.put("appKey", context.getAppKey());

        LogUtils.d("[MtopDetector]", "mtop request api:" + api);

        return api;
    }

    @Override
    public void onAfterAuth(BridgeAuthContext context) {
        if (context == null || context.params == null) {
            return;
        }

        // Only calls that need user authorization get "openAppKey" added.
        if (context.needUserAuth == false) {
            //此API不用鉴权用户
            return;
        }

        String api = context.params.getString("api");
        try {
            // A failure here is logged with the api name and swallowed.
            context.params.put("openAppKey", context.getAppKey());
        } catch (Exception e) {
            LogUtils.e("[MtopDetector]", "mtop request api:" + api, e);
        }
    }
}
