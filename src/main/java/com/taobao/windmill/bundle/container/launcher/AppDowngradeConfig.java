/*
 * Loads downgrade rules once, in the constructor, from the "group_windmill_downgrade" remote
 * config group. One JSON map sends an app code to a downgrade URL, and another holds per-appId
 * overrides for the zCache key. Any failure leaves the maps null and both flags false, so each
 * lookup then returns null. needNav and needModify tell callers whether each rule set has any
 * entries.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.io.Serializable;
import java.util.Map;

public class AppDowngradeConfig implements Serializable {
    /**
     * Maps an app code to its downgrade URL.
     */
    private Map<String, String> mNavConfig;
    // appid为key
    private Map<String, Map<String, String>> mModifyConfig;
    /**
     * The nav and modify flags are set only after both parses, so they are true only for non-empty
     * maps.
     */
    private boolean nav = false;
    private boolean modify = false;
    public AppDowngradeConfig() {
        try {
            IWMLRemoteConfigService remoteConfigService = WML.getInstance().getService(IWMLRemoteConfigService.class);
            if (remoteConfigService == null) {
                return;
            }
            Map<String, String> configMap = remoteConfigService.getConfigsByGroup("group_windmill_downgrade");
            if (configMap == null || configMap.isEmpty()) {
                return;
            }
            String navJson = configMap.get("appCodeNavConfig");
            if (!TextUtils.isEmpty(navJson)) {
                mNavConfig = JSON.parseObject(navJson, new TypeReference<Map<String, String>>(){});
            }

            String modifyJson = configMap.get("appCodeModifyConfig");
            if (!TextUtils.isEmpty(modifyJson)) {
                mModifyConfig = JSON.parseObject(modifyJson, new TypeReference<Map<String, Map<String, String>>>(){});
            }
            if (mNavConfig != null && !mNavConfig.isEmpty()) {
                nav = true;
            }
            if (mModifyConfig != null && !mModifyConfig.isEmpty()) {
                modify = true;
            }
        } catch (Exception e) {
        }

    }

    public String findDowngradeUrl(String appCode) {
        // Null means no downgrade URL for this code.
        if (TextUtils.isEmpty(appCode) || mNavConfig == null) {
            return null;
        }
        return mNavConfig.get(appCode);
    }

    public AppCodeModel modifyAppCode(AppCodeModel appCodeModel) {
        if (appCodeModel == null || TextUtils.isEmpty(appCodeModel.getAppId()) || mModifyConfig == null) {
            return null;
        }
        Map<String, String> appconfig = mModifyConfig.get(appCodeModel.getAppId());
        if (appconfig != null) {
            String zCacheKey = appconfig.get("zCacheKey");
            // Applies only when the model already has a zCache key and the config gives a
            // non-empty one. The literal string "null" forces ONLINE and leaves the key untouched,
            // while any other value replaces the key.
            if (!TextUtils.isEmpty(appCodeModel.getZCacheKey()) && !TextUtils.isEmpty(zCacheKey)) {
                if ("null".equals(zCacheKey)){
                    appCodeModel.runMode = RunMode.ONLINE;
                } else {
                    appCodeModel.setZCacheKey(zCacheKey);
                }
                // The same object is returned, changed in place; a null return means nothing was
                // changed.
                return appCodeModel;
            } else {
                return null;
            }
        }
        return null;
    }

    public boolean needModify() {
        return modify;
    }

    public boolean needNav() {
        return nav;
    }
}
