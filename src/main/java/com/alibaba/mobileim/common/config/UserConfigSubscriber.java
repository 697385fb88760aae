/*
 * Keeps one user's ConfigSubscriber list in a CopyOnWriteArrayList, so callers iterating
 * getConfigSubscriber see a snapshot while subscribe or unSubscribe run. Subscribers are found by
 * config name, and the first match wins.
 */
package com.alibaba.mobileim.common.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Config订阅者
 */
public class UserConfigSubscriber {
    private String userId;
    private List<ConfigSubscriber> configSubscribers = new CopyOnWriteArrayList<>();

    UserConfigSubscriber(String userId) {
        this.userId = userId;
    }

    String getUserId() {
        return userId;
    }

    /**
     * 根据name退订
     */

    void unSubscribe(String name) {
        ConfigSubscriber configSubscriber = findConfigWithConfigName(name);
        if (configSubscriber == null) {
            return;
        }
        // Removes just the first subscriber with that name; later ones sharing it stay.
        configSubscribers.remove(configSubscriber);
    }

    void subscribe(ConfigSubscriber configSubscriber) {
        // No duplicate check, so the same name can be added twice.
        configSubscribers.add(configSubscriber);
    }

    List<ConfigSubscriber> getConfigSubscriber() {
        return configSubscribers;
    }

    synchronized ConfigSubscriber findConfigWithConfigName(String name) {
        for (ConfigSubscriber subscriber : configSubscribers) {
            // name must be non-null, since equals is called on it.
            if (name.equals(subscriber.getConfigName())) {
                return subscriber;
            }
        }
        return null;
    }
}
