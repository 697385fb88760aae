package com.daldafen.lite.core.config;

import com.daldafen.lite.module.core.boot.IService;

import java.util.Map;

/**
 * 远程配置中心
 */
public interface IRemoteConfigService extends IService {
    /**
     * @param group        group name
     * @param key          config key
     * @param defaultValue default return
     * @return config val
     */
    public String getConfig(String group, String key, String defaultValue);

    /**
     * @param group group name
     * @return config(map)
     */
    Map<String, String> getConfigs(String group);

    /**
     * @param group group name
     * @param listener listener
     * @param isSync need sync
     */
    void registerListener(String[] group, ConfigListener listener, boolean isSync);

    /**
     * @param group group name
     */
    void unregisterListener(String[] group);

    /**
     * 强制从服务端检查配置更新
     */
    void forceCheckUpdate();

}
