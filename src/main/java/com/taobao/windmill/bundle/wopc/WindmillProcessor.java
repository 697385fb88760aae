/*
 * Turns a subclass's asynchronous authorization into a synchronous validate result for a bridge
 * call. onValidate builds a BridgeAuthContext whose callSuccess and callFailure write into a
 * shared ValidateResult and release a one-count latch. It then runs the subclass's onAPIValidate
 * on the AsyncTask thread pool and blocks the calling thread until the latch opens or 60 seconds
 * pass. Calls on the "wopc" bridge skip authorization, and the possibly modified params are
 * serialized back as changedParams.
 */
package com.taobao.windmill.bundle.wopc;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.wopc.core.BaseAuthContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class WindmillProcessor implements WMLAPIValidateProcessor {

    @Override
    public ValidateResult onValidate(final Context context, final String appKey, String bridge, String method, String plugin, String params) {
        // Starts as a rejection with a timeout reason, so if neither callback fires within the
        // wait, the caller gets validate false and TIME_OUT_ERROR.
        final ValidateResult result = new ValidateResult();
        result.validate = false;

        Map reason = new HashMap();
        reason.put("code", "TIME_OUT_ERROR");
        reason.put("message", "操作超时，请重试！");
        result.reason = reason;

        final CountDownLatch countDownLatch = new CountDownLatch(1);

        final BridgeAuthContext authContext = new BridgeAuthContext(appKey) {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void callFailure(String errorCode, String errorMessage) {
                result.validate = false;
                Map reason = new HashMap();
                reason.put("code", errorCode);
                reason.put("message", errorMessage);
                result.reason = reason;
                countDownLatch.countDown();
            }

            @Override
            public void callSuccess(BaseAuthContext baseContext) {
                // The latch is released before logging, so the waiting thread may return while the
                // success log is still being written.
                result.validate = true;
                countDownLatch.countDown();
                JSONObject metaData = new JSONObject();
                metaData.put("name", bridge + "." + method);
                metaData.put("message", "权限阶段校验完成");
                WMLAnalyzer.Log.dAndMonitor(AnalyzerUtils.getLogId(getContext()), "authorize", "API_AUTH", LogStatus.SUCCESS, metaData);
            }
        };
        authContext.bridge = bridge;
        authContext.method = method;

        // Missing or unparsable params become an empty object, so later code can always put into
        // authContext.params.
        if (!TextUtils.isEmpty(params)) {
            try {
                authContext.params = JSON.parseObject(params);
            } catch (Exception e) {
                authContext.params = new JSONObject();
            }
        } else {
            authContext.params = new JSONObject();
        }

        // Calls on the "wopc" bridge are approved at once without onAPIValidate; the only change
        // is that the app key is injected into their params as _app_key.
        if ("wopc".equals(bridge)) {
            authContext.params.put("_app_key", appKey);
            result.validate = true;
            result.changedParams = JSON.toJSONString(authContext.params);
            return result;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    onAPIValidate(authContext);
                } catch (Exception e) {
                    LogUtils.e("[WindmillProcessor]", appKey + " onValidate error ", e);
                    // Releases the wait early on an exception; the result then keeps its preset
                    // timeout reason and validate stays false.
                    countDownLatch.countDown();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            countDownLatch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.e("[WindmillProcessor]", appKey + "js thread wait error ", e);
        }
        // Serialized after the wait so that any params changed during authorization are handed
        // back to the caller.
        if (authContext.params != null) {
            result.changedParams = JSON.toJSONString(authContext.params);
        }
        return result;
    }

    protected abstract void onAPIValidate(BridgeAuthContext authContext);

}
