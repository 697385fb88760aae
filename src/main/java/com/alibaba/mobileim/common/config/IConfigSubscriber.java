package com.alibaba.mobileim.common.config;

/**
 * Told by ConfigCenter when a configuration it registered for changes.
 */
public interface IConfigSubscriber {

    void onConfigChange(ConfigEvent configEvent);
}
