/*
 * Fetches an app's open-limit result in the background and lets a worker thread wait a bounded
 * time for it. startCheck must be called first: it installs a one-shot latch and posts the request
 * to the URGENT executor, which stores the response's success data and then releases the latch.
 * getResultSync blocks up to the configured wait and returns whatever result is present by then.
 * The static helpers test a result for error code "305" and turn an error JSON into a
 * PrepareException.
 */
package com.alibaba.triver.resource;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.request.limit.AppOpenLimitClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppLimitChecker {
    /**
     * volatile so the latch installed by startCheck on one thread is seen by getResultSync on
     * another; it stays null until startCheck runs.
     */
    private volatile CountDownLatch lock;
    private JSONObject result;

    public AppLimitChecker() {
        lock = null;
    }

    /**
     * A null result counts as no error; only an errorCode of exactly "305" returns true.
     */
    public static boolean isError(JSONObject result) {
        if (result == null) {
            return false;
        }
        String errorCode = result.getString("errorCode");
        return TextUtils.equals(errorCode, "305");
    }

    /**
     * Missing keys are kept as null values in the extras map; the code and message pass through
     * UpdateAppException into the returned PrepareException.
     */
    public static PrepareException json2LimitResult(JSONObject json) {
        if (json == null) {
            return null;
        }
        String errorCode = json.getString("errorCode");
        String errorMessage = json.getString("errorMsg");
        String errorInfo = json.getString("errorInfo");
        String errorSubInfo = json.getString("errorSubInfo");

        Map<String, String> extras = new HashMap<>();
        extras.put("errorInfo", errorInfo);
        extras.put("errorSubInfo", errorSubInfo);

        UpdateAppException e = new UpdateAppException(errorCode, errorMessage, extras);
        return new PrepareException(e.getCode(), e.getMessage(), e);
    }

    @WorkerThread
    public synchronized JSONObject getResultSync() {
        if (TROrangeController.closeAppLimit()) {
            return null;
        }
        if (lock == null) {
            return null;
        }
        try {
            // The boolean from await is ignored, so after a timeout this returns the result as it
            // stands, which is null if the request has not finished.
            lock.await(TROrangeController.getAppLimitWaitMillis(),
                    TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait is logged and then falls through to return the current result,
            // as a timeout does.
            RVLogger.e("AppLimitChecker", "getResultSync await error", e);
        }
        return result;
    }

    public void startCheck(final String appId) {
        // A new latch per call; the worker releases the one it captured here, so a later
        // startCheck replacing lock does not release or block an earlier request's latch.
        final CountDownLatch latch = new CountDownLatch(1);
        lock = latch;
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                AppOpenLimitClient appOpenLimitClient = new AppOpenLimitClient();
                AppOpenLimitClient.AppOpenLimitParam param = new AppOpenLimitClient.AppOpenLimitParam(appId, null);
                CommonResponse commonResponse;
                commonResponse = appOpenLimitClient.execute(param);
                // The success data is cast to a JSONObject and published before countDown, so a
                // waiter released by the latch sees it.
                result = (JSONObject) commonResponse.successData;
                latch.countDown();
            }
        });
    }
}
