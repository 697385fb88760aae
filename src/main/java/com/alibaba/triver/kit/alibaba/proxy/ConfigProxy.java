/*
 * Reads remote configuration from OrangeConfig and keeps a per-group cache that only update
 * listeners fill. The first read of a group registers one listener for it and falls through to
 * OrangeConfig. Once an update for that group arrives, later reads come from mConfigs. Callers can
 * also attach their own listeners, stored per key so they can be unregistered.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class ConfigProxy implements IConfigProxy {

    /**
     * Maps a group name to its full config map. It is written only in the update listener, so a
     * group stays absent until OrangeConfig reports its first update.
     */
    private Map<String, Map<String, String>> mConfigs = new HashMap<>();

    private volatile Map<String, OConfigListener> mConfigListeners = new HashMap<>();
    /**
     * Holds the wrappers made by registerListener, keyed by the caller's key so unregisterListener
     * can find the Orange listener to remove.
     */
    private volatile Map<String, OConfigListener> mInitiateConfigListeners = new HashMap<>();

    private void registerUpdate(final String group) {
        // Double-checked so that concurrent first reads of a group register at most one listener;
        // the inner check runs under the class lock.
        if (!mConfigListeners.containsKey(group)) {
            synchronized (ConfigProxy.class) {
                if (!mConfigListeners.containsKey(group)) {
                    OConfigListener nameSpaceListener = new OConfigListener() {
                        @Override
                        public void onConfigUpdate(String groupName, Map<String, String> configs) {
                            // Re-reads the whole group rather than using the passed map; a null
                            // read keeps the previously cached map.
                            Map<String, String> groupMap = OrangeConfig.getInstance().getConfigs(groupName);
                            if (groupMap != null) {
                                mConfigs.put(groupName, groupMap);
                            }
                        }
                    };
                    mConfigListeners.put(group, nameSpaceListener);
                    OrangeConfig.getInstance().registerListener(new String[]{group}, nameSpaceListener, true);
                }
            }
        }
    }

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        try {
            // An empty group returns null. Any other group returns a non-null map, which is empty
            // when nothing is configured or an error occurs.
            if (TextUtils.isEmpty(group)) {
                return null;
            }
            Map<String, String> result = null;
            if (mConfigs.containsKey(group)) {
                result = mConfigs.get(group);
            } else {
                registerUpdate(group);
                result = OrangeConfig.getInstance().getConfigs(group) != null ? OrangeConfig.getInstance().getConfigs(group) : result;
            }
            if (result == null) {
                result = new HashMap<>();
            }
            // 未配置时默认开启 footprint_enable 与 favor_enable
            if (TextUtils.equals(group, "group_windmill_common")) {
                if (!result.containsKey("footprint_enable")) {
                    result.put("footprint_enable", "true");
                }
                if (!result.containsKey("favor_enable")) {
                    result.put("favor_enable", "true");
                }
            }
            return result;
        } catch (Throwable t) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroup error:" + group, t);
            return new HashMap<>();
        }
    }

    @Override
    public String getConfigsByGroupAndName(String group, String name, String defaultValue) {
        try {
            if (TextUtils.isEmpty(group) || TextUtils.isEmpty(name)) {
                // An empty group or name returns "" rather than defaultValue.
                return "";
            }
            if (mConfigs.containsKey(group)) {
                Map<String, String> groupMap = mConfigs.get(group);
                // A name present in the cache is returned even when its value is null;
                // defaultValue applies only when the name is absent.
                if (groupMap.containsKey(name)) {
                    return groupMap.get(name);
                } else {
                    return defaultValue;
                }
            } else {
                registerUpdate(group);
                return OrangeConfig.getInstance().getConfig(group, name, defaultValue);
            }
        } catch (Throwable t) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroupAndName error:" + name, t);
            return "";
        }
    }

    @Override
    public String getCustomConfigsByGroup(String group) {
        try {
            if (TextUtils.isEmpty(group)) {
                return null;
            }
            return OrangeConfig.getInstance().getCustomConfig(group, null);
        } catch (Throwable t) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroup error:" + group, t);
            return null;
        }
    }

    @Override
    public void registerListener(final String key, final ConfigListener configListener) {
        OConfigListener orangeConfigListener = new OConfigListener() {

            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                // Only updates for key reach the caller, and the caller gets a fresh read of the
                // group rather than the passed map.
                if (s.equals(key)) {
                    Map<String, String> configs = OrangeConfig.getInstance().getConfigs(key);
                    if (configListener != null) {
                        configListener.onConfigUpdate(configs);
                    }
                }
            }
        };
        // Keeps one entry per key, so registering the same key again replaces the stored wrapper.
        mInitiateConfigListeners.put(key, orangeConfigListener);
        OrangeConfig.getInstance().registerListener(new String[]{key}, orangeConfigListener, true);
    }

    @Override
    public void unregisterListener(String key, ConfigListener configListener) {
        // The wrapper is looked up by key alone; if none was stored, null is passed to
        // OrangeConfig.
        OConfigListener oConfigListener = mInitiateConfigListeners.remove(key);
        OrangeConfig.getInstance().unregisterListener(new String[]{key}, oConfigListener);
    }


}
