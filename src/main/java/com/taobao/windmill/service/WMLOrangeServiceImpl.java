/*
 * Answers remote-config lookups by returning the group's key/value map straight from the
 * OrangeConfig singleton, with no caching or transformation.
 */
package com.taobao.windmill.service;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class WMLOrangeServiceImpl implements IWMLRemoteConfigService {

    @Override
    public Map<String, String> getConfigsByGroup(String groupName) {
        return OrangeConfig.getInstance().getConfigs(groupName);
    }

}
