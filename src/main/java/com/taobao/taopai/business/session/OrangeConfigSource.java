/*
 * Serves SessionConfiguration keys from an OrangeConfig group, which is "taopai" unless another is
 * given. lookup passes null as the fallback, so an unset key reaches SessionConfiguration as null
 * and its getters use their own defaults.
 */
package com.taobao.taopai.business.session;

import com.taobao.orange.OrangeConfig;

class OrangeConfigSource extends SessionConfiguration.Source {
    private final OrangeConfig config;
    private final String group;

    public OrangeConfigSource(OrangeConfig config, String group) {
        this.config = config;
        this.group = group;
    }

    public OrangeConfigSource(OrangeConfig config) {
        this(config, "taopai");
    }

    public OrangeConfigSource() {
        this(OrangeConfig.getInstance());
    }

    @Override
    public String lookup(String key) {
        return config.getConfig(group, key, null);
    }
}
