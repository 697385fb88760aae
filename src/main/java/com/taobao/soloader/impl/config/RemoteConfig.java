/*
 * Config whose lookups return the supplied default and whose writes have no effect.
 */
package com.taobao.soloader.impl.config;

import com.taobao.soloader.object.Config;

public class RemoteConfig extends Config{

    @Override
    public String getValue(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void setValue(String key, String value) {
    }
}
