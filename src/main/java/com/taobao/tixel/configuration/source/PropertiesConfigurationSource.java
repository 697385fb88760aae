/*
 * Serves configuration values from a Properties object that is loaded lazily on the first lookup
 * and then kept.
 */
package com.taobao.tixel.configuration.source;

import com.taobao.tixel.api.function.Function;

import java.util.Properties;
import java.util.concurrent.Callable;

public class PropertiesConfigurationSource implements Function<String, String> {

    private final Callable<Properties> loader;
    private Properties properties;

    public PropertiesConfigurationSource(Callable<Properties> loader) {
        this.loader = loader;
    }

    @Override
    public String apply(String key) {
        load();
        return properties.getProperty(key);
    }

    /**
     * Synchronized so that concurrent first lookups run the loader once; a loader that throws or
     * returns null leaves an empty Properties, so every key then yields null and the loader is not
     * tried again.
     */
    private synchronized void load() {
        if (null != properties) {
            return;
        }
        try {
            properties = loader.call();
        } catch (Exception e) {
        }
        if (null == properties) {
            properties = new Properties();
        }
    }
}
