package com.taobao.interact.publish.configuration;

import com.taobao.interact.publish.service.PublishConfig;

/**
 * Holds the config of the publish client that opened the screens, for the screens to read.
 */
public class ConfigurationManager {

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    private PublishConfig mPublishConfig;

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public PublishConfig getPublishConfig() {
        return mPublishConfig;
    }

    public void setPublishConfig(PublishConfig publishConfig) {
        mPublishConfig = publishConfig;
    }
}
