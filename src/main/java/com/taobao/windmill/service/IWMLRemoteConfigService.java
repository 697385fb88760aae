/*
 * Returns remote config key-value pairs for a named group.
 */
package com.taobao.windmill.service;

import java.util.Map;

public interface IWMLRemoteConfigService {
    Map<String, String> getConfigsByGroup(String group);
}
