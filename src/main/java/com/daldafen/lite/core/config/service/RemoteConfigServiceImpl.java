/*
 * Implements IRemoteConfigService by passing each call to the OrangeConfig singleton, which
 * BundleConfig starts at boot stage 1. Registering a listener wraps the app's ConfigListener in an
 * OConfigListener adapter. Forced update checks are throttled by a timestamp held in this
 * instance.
 */
package com.daldafen.lite.core.config.service;

import android.support.annotation.NonNull;

import com.daldafen.lite.core.config.ConfigListener;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class RemoteConfigServiceImpl implements IRemoteConfigService {
    /**
     * Epoch millis of the last forced check; it starts at 0, so the first call always gets
     * through.
     */
    private long lastForceCheckTime;

    // 一小时内最多强制检查一次
    @Override
    public void forceCheckUpdate() {
        // Strictly more than 3,600,000 ms (one hour) must pass; for example, a second call 59
        // minutes after the last forced check does nothing.
        if (System.currentTimeMillis()
                - lastForceCheckTime
                > 3600000L) {
            lastForceCheckTime = System.currentTimeMillis();
            OrangeConfig.getInstance().forceCheckUpdate();
        }
    }

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }

    @Override
    public Map<String, String> getConfigs(@NonNull String group) {
        return OrangeConfig.getInstance().getConfigs(group);
    }

    @Override
    public void registerListener(String[] group, final ConfigListener listener, boolean isSync) {
        // A new adapter is made on each call and is not kept, so removal goes by group names only.
        OConfigListener oConfigListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String groupName, Map<String, String> configs) {
                listener.onConfigUpdate(groupName,configs);
            }
        };

        OrangeConfig.getInstance().registerListener(group, oConfigListener, isSync);
    }

    @Override
    public void unregisterListener(String[] group) {
        OrangeConfig.getInstance().unregisterListener(group);
    }
}
