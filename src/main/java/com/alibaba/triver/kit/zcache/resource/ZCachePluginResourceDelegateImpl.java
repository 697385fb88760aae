/*
 * Fetches plugin packages through ZCache's remote pack update and reports their cached paths, with
 * the empty string or null meaning no package. The blocking download is reused by the asynchronous
 * variant, which runs it on the urgent-display executor and reports the outcome through a
 * callback.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.InnerPluginDownloadCallback;
import com.alibaba.triver.resource.PluginResourceDelegate;

public class ZCachePluginResourceDelegateImpl implements PluginResourceDelegate {
    private static final String TAG = "ZCachePluginResourceDelegateImpl";

    @Override
    public String downloadApp(PluginModel pluginModel) {
        // A null plugin gives the empty string, the same result as a failed update.
        if (pluginModel == null) return "";

        // This call waits for the update to finish or time out, so it blocks the calling thread.
        // Success again requires an error entry whose errCode is 0.
        Bundle bundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(pluginModel.getPackageUrl(), "", 6);
        if (bundle != null && bundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error)bundle.get("error")).errCode == 0) {
            String resPath = ZCacheUtils.getZcacheFilePathRemote(pluginModel.getAppId(), pluginModel.getPackageUrl(), "");
            RVLogger.d(TAG, pluginModel.getAppId() + " downloadPlugin use zcache fallback succ.");
            return resPath;
        }

        return "";
    }

    @Override
    public String downloadAppAsync(final PluginModel pluginModel, final InnerPluginDownloadCallback callback) {
        // Returns null at once; the result reaches the caller only through the callback, which
        // must be non-null, with failure code 1 when the resolved path is empty.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                String resPath = downloadApp(pluginModel);
                if (TextUtils.isEmpty(resPath)) {
                    callback.onFailed(pluginModel, 1, "basic download failed");
                } else {
                    callback.onSuccess(pluginModel);
                }
            }
        });
        return null;
    }

    @Override
    public String getInstallPath(PluginModel pluginModel) {
        // Without a package URL there is nothing to look up, so null is returned.
        if (pluginModel == null || TextUtils.isEmpty(pluginModel.getPackageUrl())) return null;
        return ZCacheUtils.getZcacheFilePathRemote(pluginModel.getAppId(), pluginModel.getPackageUrl(), "");
    }

    @Override
    public boolean isAvailable(PluginModel pluginModel) {
        if (pluginModel != null && !TextUtils.isEmpty(pluginModel.getPackageUrl())) {
            String resPath = ZCacheUtils.getZcacheFilePathRemote(pluginModel.getAppId(), pluginModel.getPackageUrl(), "");
            if (!TextUtils.isEmpty(resPath)) {
                RVLogger.d(TAG, pluginModel.getAppId() + " plugin isAvailable use zcache fallback");
                return true;
            }
        }

        return false;
    }
}
