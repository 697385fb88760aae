/*
 * Abstract key-value settings: subclasses implement string lookup with a caller fallback and
 * writes, and a public map holds per-key default entries.
 */
package com.taobao.soloader.object;

import java.util.Map;

public abstract class Config {

    public Map<String, ConfigDefaultValue> defaultValues;

    public abstract String getValue(String key, String defaultValue);
    public abstract void setValue(String key, String value);

    public static class ConfigDefaultValue {
        public String value;
    }
}
