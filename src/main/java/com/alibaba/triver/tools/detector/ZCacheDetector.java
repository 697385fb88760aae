/*
 * Checks whether the ZCache pieces are present, but only when the registered RVResourceManager is
 * a TriverResourceManager or a BasicResourceManager; any other manager passes at once. For those
 * two types, the ZcacheManifest class and then ZCacheSDK must both load. The first one missing
 * returns a failure code with its message.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.resource.BasicResourceManager;

public class ZCacheDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            // A custom resource manager does not need zcache
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            // A null manager also counts as custom here, since instanceof is false for null. A
            // Throwable from the lookup is treated as the kit being absent.
            if (!(resourceManager instanceof TriverResourceManager) && !(resourceManager instanceof BasicResourceManager)) {
                result.code = "SUCCESS";
                return;
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMTPY";
            result.message = "triver_kit_zcache未接入";
            return;
        }

        try {
            Class.forName("com.alibaba.triver.kit.zcache.ZcacheManifest");
        } catch (Throwable e) {
            result.code = "FAIL_EMTPY";
            result.message = "triver_kit_zcache未接入";
            return;
        }

        try {
            Class.forName("com.taobao.zcache.ZCacheSDK");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "zcache未接入";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {

        result.tag = "zcache";
        result.type = Type.CORESDK;

        return result;
    }
}
