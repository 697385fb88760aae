/*
 * Implements IZCacheProxy in two ways. Path lookups, pack updates, removal and config sync are
 * forwarded to ZCachePoint or ZCachePointRemote implementations, which are obtained anew from
 * ExtensionPoint on each call. The per-app switch is local state: setConfig stores a main switch
 * and a blacklist string, and isZCacheOpenByAppKey reads them. The two updatePackRemoteDiscOnly
 * overloads parse pack data from an app or plugin model and pass it to ZCacheManager with a
 * callback that only logs.
 */
package com.alibaba.triver.kit.zcache.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.utils.ResUtils;
import com.taobao.zcache.ZCacheManager;
import com.taobao.zcachecorewrapper.IZCacheCore;

import java.util.HashMap;

public class ZCacheProxy implements IZCacheProxy {

    /**
     * The switch starts open and blackList starts null, so before setConfig every app id is
     * reported as open.
     */
    private boolean mainSwitchOpen = true;
    private String blackList;

    @Override
    public String getMiniAppFilePath(String appId, String fileId) {
        // A new extension instance is created on each call; this object caches nothing.
        ZCachePoint zCachePoint = ExtensionPoint.as(ZCachePoint.class).create();
        return zCachePoint.getMiniAppFilePath(appId, fileId);
    }

    @Override
    public String getMiniAppFilePathRemote(String appId, String fileId) {
        ZCachePointRemote zCachePointRemote = ExtensionPoint.as(ZCachePointRemote.class).create();
        return zCachePointRemote.getMiniAppFilePathRemote(appId, fileId);
    }

    @Override
    public boolean isZCacheOpenByAppKey(String appId) {
        if (!mainSwitchOpen) {
            return false;
        } else {
            // The result is open unless the switch is off or the app id appears in the blacklist
            // as a substring. For example, blackList "1001,1002" with appId "1002" gives false and
            // appId "1003" gives true. An empty appId or an empty blacklist gives true.
            return TextUtils.isEmpty(appId) || TextUtils.isEmpty(blackList) || !blackList.contains(appId);
        }
    }

    @Override
    public void removeAZCacheRemote(String name) {
        ZCachePointRemote zCachePointRemote = ExtensionPoint.as(ZCachePointRemote.class).create();
        zCachePointRemote.removeAZCacheRemote(name);
    }

    @Override
    public void setConfig(boolean mainSwitchOpen, String blackList) {
        this.mainSwitchOpen = mainSwitchOpen;
        this.blackList = blackList;
    }

    @Override
    public void syncSubProcessConfig() {
        ZCachePoint zCachePoint = ExtensionPoint.as(ZCachePoint.class).create();
        zCachePoint.syncSubProcessConfig();
    }

    @Override
    public Bundle updatePackRemote(String name, String version, int appType) {
        ZCachePointRemote zCachePointRemote = ExtensionPoint.as(ZCachePointRemote.class).create();
        // The bundle is passed through unchanged; PluginRunnable reads its "error" entry to decide
        // success.
        return zCachePointRemote.updatePackRemote(name, version, appType);
    }

    @Override
    public void updatePackRemoteDiscOnly(AppModel appModel) {
        if (appModel != null) {
            try {
                final HashMap<String, JSONObject> needPreUpdate = ResUtils.parsePackData(appModel);
                if (needPreUpdate != null && needPreUpdate.size() > 0) {
                    // Only the first key of the parsed map is used; when the map has several
                    // entries, HashMap order decides which one.
                    String name = needPreUpdate.keySet().iterator().next();
                    // Sends the pack name, its config as JSON text, 6 and a callback. The callback
                    // only logs, so this method returns without waiting for the result or
                    // reporting it.
                    ZCacheManager.d().a(name, needPreUpdate.get(name).toJSONString(), 6, new IZCacheCore.UpdateCallback() {
                        @Override
                        public void finish(String name, com.taobao.zcachecorewrapper.model.Error errorResult) {
                            RVLogger.d("ZCacheProxy", name + " , " + errorResult);
                        }
                    });
                }
            } catch (Throwable throwable) {
                // Parse and update errors are logged and swallowed, so callers never see a
                // failure.
                RVLogger.e("ZCacheProxy", throwable);
            }
        }
    }

    @Override
    public void updatePackRemoteDiscOnly(PluginModel pluginModel) {
        if (pluginModel != null) {
            try {
                ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(pluginModel);
                if (pluginData != null) {
                    ZCacheManager.d().a(pluginData.name, pluginData.config.toString(), 6, new IZCacheCore.UpdateCallback() {
                        @Override
                        public void finish(String name, com.taobao.zcachecorewrapper.model.Error errorResult) {
                            RVLogger.d("ZCacheProxy", name + " , " + errorResult);
                        }
                    });
                }
            } catch (Throwable throwable) {
                RVLogger.e("ZCacheProxy", throwable);
            }
        }
    }
}
