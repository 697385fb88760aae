/*
 * Carries a changed config file's name and its values as strings; configs may be null.
 */
package com.alibaba.mobileim.common.config;

import java.util.Map;

public class ConfigEvent {
    public String configFileName;

    public Map<String, String> configs;

    public ConfigEvent(String configFileName, Map<String, String> configs) {
        this.configFileName = configFileName;
        this.configs = configs;
    }
}
