package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IConfig;

/**
 * The engine's switches from the "tnode" group of the remote config.
 */
public class OrangeConfig implements IConfig {
    @Override
    public Object getConfig(String key, Object defaultValue) {
        return com.taobao.orange.OrangeConfig.getInstance().getConfig("tnode", key,
                defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
