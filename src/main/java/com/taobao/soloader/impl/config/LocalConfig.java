/*
 * Config that keeps no values: every lookup returns the caller's default and writes are dropped.
 */
package com.taobao.soloader.impl.config;

import android.text.TextUtils;

import com.taobao.soloader.object.Config;

public class LocalConfig extends Config {

    @Override
    public String getValue(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void setValue(String key, String value) {
    }

    // Enabled unless the stored flag is present and not "true"
    public boolean checkEnabled() {
        // The lookup passes null as its default, so it yields null and this returns true.
        return TextUtils.isEmpty(getValue("enabled", null)) || TextUtils.equals("true", getValue("enabled", null));
    }

}
