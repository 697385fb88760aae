package com.alibaba.aliweex;

/**
 * Remote switches of the weex container: a value by group and key, or the default.
 */
public interface IConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
