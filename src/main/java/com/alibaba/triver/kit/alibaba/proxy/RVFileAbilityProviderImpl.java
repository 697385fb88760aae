/*
 * Maps local file ids to file paths by storing each pair as a string entry in one fixed-name AVFS
 * cache, and reports the current app's user id for the file ability. getSharedPreference looks the
 * cache up again on every call, so lookups and saves all share that one store. If the cache is
 * unavailable or a call throws, the error is logged and lookups return an empty string while saves
 * return false.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.support.annotation.Nullable;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

public class RVFileAbilityProviderImpl implements RVFileAbilityProxy {
    private static final String TAG = "RVFileAbility";

    @Nullable
    private IAVFSCache getSharedPreference() {
        // The store is chosen only by this fixed name; no user or app id is part of it.
        AVFSCache avfsCache = AVFSCacheManager.d().a("triver_local_storage_RVFileAbility");
        return avfsCache == null ? null : avfsCache.l();
    }

    @Override
    public String getUserId() {
        return RVProxy.get(RVAccountService.class).getUserId(AppLifecycleExtension.getCurrentApp());
    }

    @Override
    public String queryLocalIdByPath(String path) {
        try {
            IAVFSCache sharedPreference = getSharedPreference();
            if (sharedPreference != null) {
                // Reverse lookup scans every stored key, so its cost grows with the number of
                // saved ids; the first key whose value equals path wins, and with no match control
                // falls through to the empty string.
                for (String localId : sharedPreference.keySet()) {
                    String tempPath = sharedPreference.objectForKey(localId, String.class);
                    if(tempPath.equals(path)) {
                        return localId;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "queryLocalIdByPath exception:", e);
        }
        return "";
    }

    @Override
    public String queryPathByLocalId(String localId) {
        try {
            IAVFSCache sharedPreference = getSharedPreference();
            if (sharedPreference != null) {
                    String path = sharedPreference.objectForKey(localId, String.class);
                    // A missing id gives an empty string rather than null, the same not-found
                    // value queryLocalIdByPath uses.
                    return path != null ? path : "";
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "queryPathByLocalId exception:", e);
        }
        return "";
    }

    @Override
    public boolean saveIdWithPath(String localId, String path) {
        boolean result = false;
        try {
            IAVFSCache sharedPreference = getSharedPreference();
            if (sharedPreference != null) {
                sharedPreference.setObjectForKey(localId, path);
                // result becomes true only after setObjectForKey returns without throwing.
                result = true;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "savePathAndLocalId exception:", e);
        }
        return result;
    }

    @Override
    public boolean hasFolderPermission(String fileStr) {
        // Returns true for every input without inspecting fileStr.
        return true;
    }
}
