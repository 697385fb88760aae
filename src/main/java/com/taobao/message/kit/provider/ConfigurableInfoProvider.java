package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * Description : ConfigurableInfoProvider
 */
public interface ConfigurableInfoProvider {

    /**
     * registerConfigUpdateListener
     * @param systemId
     * @param listener
     */
    void registerConfigUpdateListener(String systemId, ConfigurableInfoUpdateListener listener);

    /**
     * getConfig
     * @param systemId
     * @param key
     * @param defaultValue
     * @param <T>
     * @return
     */
    <T> T getConfig(String systemId, String key, T defaultValue);

    /**
     * Receives the changed key/value strings for one system id.
     */
    interface ConfigurableInfoUpdateListener {
        void onConfigUpdate(String systemId, Map<String, String> valuesMap);
    }
}
