/*
 * Maps a pair of type and biz type to a replacement biz type taken from the config center entry
 * officialTypeDegrade, and falls back to the given biz type. A single eagerly created instance
 * holds a thread-safe cache of successful lookups.
 */
package com.taobao.message.official.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.util.ConfigCenterManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对下发的降级配置，从配置中心重新映射业务类型
 */
public class OfficialConfigManager {

    private static final String TAG = "OfficialConfigManager";

    private static final String DEFAULT_VALUE                = "{\"3_20008\":20004}";

    private Map<String, Integer> cache = new ConcurrentHashMap<>();

    private static final OfficialConfigManager instance = new OfficialConfigManager();

    private OfficialConfigManager() {

    }

    public static OfficialConfigManager getInstance() {
        return instance;
    }

    /**
     * @param oldType 由拉取会话列表得来的此会话提供方的业务类型
     * @param oldBizType 由拉取会话列表得来的此会话提供方的子类型
     * @return 重新映射后的IM 业务类型
     */
    public int getBizType(int oldType, int oldBizType) {
        // The key joins type and biz type with an underscore; e.g. getBizType(3, 20008) builds
        // "3_20008", which the default config maps to 20004.
        String key = oldType + "_" + oldBizType;
        if (cache.containsKey(key) && cache.get(key) != null) {
            return cache.get(key);
        }

        // Only found mappings are cached, so a lookup that finds no mapping reads and parses the
        // config again on every call.
        String businessConfig = ConfigCenterManager.getBusinessConfig("officialTypeDegrade", DEFAULT_VALUE);
        if (TextUtils.isEmpty(businessConfig)) {
            return oldBizType;
        }
        JSONObject jsonObject = JSON.parseObject(businessConfig);
        if (jsonObject == null) {
            return oldBizType;
        }

        if (jsonObject.containsKey(key) && jsonObject.getInteger(key) != null) {
            int newBizType = jsonObject.getInteger(key);
            // Once cached, a key keeps this value for the life of the singleton, even if the
            // config later changes.
            cache.put(key, newBizType);
            MessageLog.e(TAG, "getBizType() newBizType=" + newBizType);
            return newBizType;
        } else {
            return oldBizType;
        }
    }

}
