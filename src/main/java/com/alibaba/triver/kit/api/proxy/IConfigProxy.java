package com.alibaba.triver.kit.api.proxy;

import java.util.Map;

/**
 * The mini-app container's remote configuration, read by group (its implementor reads orange).
 */
public interface IConfigProxy {

    Map<String, String> getConfigsByGroup(String group);

    String getConfigsByGroupAndName(String group, String name, String defaultValue);

    String getCustomConfigsByGroup(String group);

    void registerListener(String key, ConfigListener configListener);

    void unregisterListener(String key, ConfigListener configListener);

    interface ConfigListener {

        void onConfigUpdate(Map<String, String> configs);
    }
}
