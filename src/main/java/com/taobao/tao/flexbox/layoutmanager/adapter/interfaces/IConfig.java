package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * Remote switches of the engine.
 */
public interface IConfig {
    Object getConfig(String key, Object defaultValue);
}
