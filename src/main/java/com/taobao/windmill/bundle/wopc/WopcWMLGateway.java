/*
 * Implements the WOPC authorization step. A detector chosen by the bridge name supplies the
 * license, WopcWMLEngine checks it, and the outcome ends in callSuccess, callFailure or a
 * user-authorization flow. Each outcome is logged to the analyzer under the API name.
 */
package com.taobao.windmill.bundle.wopc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bundle.wopc.core.BaseDetector;
import com.taobao.windmill.bundle.wopc.detector.DetectorFactory;

/**
 * wopc平台权限校验事务处理类
 */
public class WopcWMLGateway extends WindmillProcessor {

    @Override
    protected void onAPIValidate(BridgeAuthContext authContext) {
        BaseDetector detector = DetectorFactory.getDetector(authContext.bridge, authContext);
        // 获取 license
        WopcWMLEngine.AuthResult authResultBeforeScope = WopcWMLEngine.onAuthInternal(detector.getLicense(authContext), null, authContext);
        if (authResultBeforeScope.success) {
            // 前审成功
            {
                JSONObject metaData = new JSONObject();
                metaData.put("name", authContext.getApi());
                metaData.put("message", "权限阶段API鉴权成功");
                WMLAnalyzer.Log.d(AnalyzerUtils.getLogId(authContext.getContext()), "authorize", "API_AUTH", LogStatus.SUCCESS, metaData);
            }
            // needUserAuth is copied to the context before onAfterAuth runs, so the detector sees
            // the result of the check.
            authContext.needUserAuth = authResultBeforeScope.needUserAuth;
            detector.onAfterAuth(authContext);
            if (authResultBeforeScope.needUserAuth) {
                // Here the context is not completed directly. The waiting onValidate is released
                // only if this flow calls callSuccess or callFailure; otherwise it ends at its
                // 60-second timeout.
                WopcWMLEngine.onUserDoAuthInternal(authContext, authResultBeforeScope.scope, false);
            } else {
                authContext.callSuccess(authContext);
            }
        } else {
            // 前审失败
            authContext.callFailure(authResultBeforeScope.errorCode, authResultBeforeScope.errorMsg);
            {
                JSONObject metaData = new JSONObject();
                metaData.put("name", authContext.getApi());
                metaData.put("message", "权限阶段API鉴权成功");
                WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(authContext.getContext()), "authorize", authResultBeforeScope.logTag, LogStatus.ERROR, authResultBeforeScope.errorCode, authResultBeforeScope.errorMsg, metaData);
            }
        }
    }

}
