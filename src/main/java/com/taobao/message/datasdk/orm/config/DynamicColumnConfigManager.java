/*
 * Keeps one process-wide DynamicColumnConfig, parsed with fastjson from the search key JSON string
 * that the RippleDB provider in DataSDKGlobalConfig supplies.
 */
package com.taobao.message.datasdk.orm.config;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.service.inter.tool.TextUtils;

public class DynamicColumnConfigManager {

    private DynamicColumnConfig config;

    private static DynamicColumnConfigManager instance;

    private DynamicColumnConfigManager() {
        // Runs only when getInstance first builds the instance, so the provider must already be
        // set then, and later changes to its string are not picked up. An empty string leaves
        // config null, and getSearchFieldConfig then returns null.
        if (!TextUtils.isEmpty(DataSDKGlobalConfig.getInstance().getRippleDBProvider().getSearchKeyConfig())) {
            config = JSON.parseObject(DataSDKGlobalConfig.getInstance().getRippleDBProvider().getSearchKeyConfig(), DynamicColumnConfig.class);
        }
    }

    public static DynamicColumnConfigManager getInstance() {
        if (instance == null) {
            synchronized (DynamicColumnConfigManager.class) {
                if (instance == null) {
                    instance = new DynamicColumnConfigManager();
                }
            }
        }
        return instance;
    }

    public DynamicColumnConfig getSearchFieldConfig() {
        return config;
    }

}
