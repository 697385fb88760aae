package com.taobao.message.kit;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;

/**
 * 读取远程开关配置：交给宿主注入的 ConfigurableInfoProvider，没有时返回默认值
 */
public class ConfigurableInfoManager {

    private static final ConfigurableInfoManager sInstance = new ConfigurableInfoManager();

    public static ConfigurableInfoManager getInstance() {
        return sInstance;
    }

    public <T> T getConfig(String systemId, String key, T defaultValue) {
        ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (provider == null) {
            return defaultValue;
        }
        return provider.getConfig(systemId, key, defaultValue);
    }
}
