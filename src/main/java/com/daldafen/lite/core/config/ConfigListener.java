/*
 * Callback that receives a config group's name and its updated key-value map.
 */
package com.daldafen.lite.core.config;

import java.util.Map;

public interface ConfigListener {

    public void onConfigUpdate(String group, Map<String, String> configs);
}
