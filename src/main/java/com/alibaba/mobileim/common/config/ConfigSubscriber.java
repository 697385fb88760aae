/*
 * Holds the listeners registered for one config file name in a copy-on-write list, so postImpl can
 * iterate a copy while others register or unregister.
 */
package com.alibaba.mobileim.common.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigSubscriber {

    private String configName;
    /**
     * Duplicates are allowed: registering one object twice stores it twice, and each unRegister
     * removes one occurrence.
     */
    private List<IConfigSubscriber> subscribers = new CopyOnWriteArrayList<>();

    ConfigSubscriber(String configName) {
        this.configName = configName;
    }

    String getConfigName() {
        return configName;
    }

    void register(IConfigSubscriber configSubscriber) {
        subscribers.add(configSubscriber);
    }

    void unRegister(IConfigSubscriber configSubscriber) {
        subscribers.remove(configSubscriber);
    }

    List<IConfigSubscriber> getSubscribers() {
        return subscribers;
    }

    /**
     * Equality and hash depend only on the config name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigSubscriber)) return false;

        ConfigSubscriber that = (ConfigSubscriber) o;

        return configName.equals(that.configName);
    }

    @Override
    public int hashCode() {
        return configName.hashCode();
    }
}
