/*
 * Checks that ZCache has been initialized, but skips the check with SUCCESS when the registered
 * resource manager is neither a TriverResourceManager nor a BasicResourceManager. Otherwise it
 * reads a string from a() and a context from b() on ZCacheGlobal.c(). It fails only in the main
 * process, and only when either value is missing.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.resource.BasicResourceManager;
import com.taobao.zcache.global.ZCacheGlobal;

public class ZCacheEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            // A custom resource manager does not need zcache
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            if (!(resourceManager instanceof TriverResourceManager) && !(resourceManager instanceof BasicResourceManager)) {
                result.code = "SUCCESS";
                return;
            }
        } catch (Throwable e) {
            // Unlike in ZCacheDetector, a failed manager lookup here counts as SUCCESS.
            result.code = "SUCCESS";
            return;
        }

        try {
            String host = ZCacheGlobal.c().a();
            Context zCacheContext = ZCacheGlobal.c().b();
            // Only the main process is required to have zcache initialized
            if ((TextUtils.isEmpty(host) || zCacheContext == null) && ProcessUtils.isMainProcess()) {
                // For example, an empty string with a valid context in the main process fails
                // here, and the message shows the string and context:true.
                result.code = "FAIL_INIT";
                result.message = "zcache初始化异常，appkey:" + host + " context:" + (zCacheContext != null);
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {

        result.tag = "zcache";
        result.type = Type.COREENV;

        return result;
    }
}
