/*
 * Records in an app model's extend infos which resource manager served it, and resolves a mini-app
 * package's file path through the ZCache proxy. Outside the main process, a failed local lookup is
 * retried after syncing the sub-process config, then tried once more remotely.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

public class ZCacheUtils {
    /**
     * The module constants below are the values stored under this extend-info key.
     */
    public static final String RES_MNG_MODULE = "ResMngModule";
    public static final int USE_ZCACHE = 0;
    public static final int USE_ZCACHE_FALLBACK = 1;
    public static final int USE_BASIC = 2;

    private static final String TAG = "ZCacheUtils";

    /**
     * Returns USE_ZCACHE for a null model or when nothing was recorded. As a side effect, it
     * creates empty extend infos on models that had none.
     */
    public static int getResMngModule(AppModel appModel) {
        if (appModel == null){
            return USE_ZCACHE;
        }
        if(appModel.getExtendInfos() == null) {
            appModel.setExtendInfos(new JSONObject());
        }
        if (appModel.getExtendInfos().containsKey(RES_MNG_MODULE)) {
            return appModel.getExtendInfos().getIntValue(RES_MNG_MODULE);
        }
        return USE_ZCACHE; //默认USE_ZCACHE
    }

    /**
     * An empty result means no path was found; callers check for this with TextUtils.isEmpty. In
     * the main process there is a single local lookup and no retry.
     */
    public static String getZcacheFilePath(String id, String zcacheKey, String cacheInfo) {
        String res = "";
        if (TRiverUtils.isMainProcess()) {
            res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(zcacheKey, cacheInfo);
            RVLogger.d(TAG, "id: " + id + " getMiniAppFilePath in mainProcess");
        } else {
            res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(zcacheKey, cacheInfo);
            RVLogger.d(TAG, "id: " + id + " getMiniAppFilePath in subProcess: " + res);
            // The first sub-process lookup came back empty, so the config is synced from the main
            // side and the lookup is repeated.
            if (TextUtils.isEmpty(res)) {
                RVProxy.get(IZCacheProxy.class).syncSubProcessConfig();
                res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(zcacheKey, cacheInfo);
                RVLogger.d(TAG, "id: " + id + " syncSubProcessConfig in subProcess: " + res);
            }
            // Last resort, reached only when both local attempts came back empty.
            if (TextUtils.isEmpty(res)) {
                res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePathRemote(zcacheKey, cacheInfo);
                RVLogger.d(TAG, "id: " + id + " getMiniAppFilePath remote: " + res);
            }
        }
        return res;
    }

    /**
     * Skips the local lookups and goes straight to the remote lookup, whatever the current
     * process.
     */
    public static String getZcacheFilePathRemote(String id, String zcacheKey, String cacheInfo) {
        String res = RVProxy.get(IZCacheProxy.class).getMiniAppFilePathRemote(zcacheKey, cacheInfo);
        RVLogger.d(TAG, "id: " + id + " getMiniAppFilePath remote: " + res);
        return res;
    }

    /**
     * Overwrites any earlier choice, and does nothing for a null model.
     */
    public static void setResMngModule(AppModel appModel, int module) {
        if (appModel == null) {
            return;
        }
        if (appModel.getExtendInfos() == null) {
            appModel.setExtendInfos(new JSONObject());
        }
        appModel.getExtendInfos().put(RES_MNG_MODULE, module);
    }

}
