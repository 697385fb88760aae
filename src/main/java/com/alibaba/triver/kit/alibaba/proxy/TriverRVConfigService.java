/*
 * Serves runtime settings from the ariver_common_config group, fetched through IConfigProxy on
 * every call with no local cache; putConfigCache and clearProcessCache do nothing. Each getter
 * reads one key, treats a missing or empty value as unset, and parses a boolean or JSON where
 * asked. getConfig has built-in values for two JS API cache keys. Its listener form also registers
 * an OrangeConfig listener that reports the key's value each time the group updates.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class TriverRVConfigService implements RVConfigService {

    @Nullable
    @Override
    public String getConfig(String key, @Nullable String defaultValue) {
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (config != null) {
            String value = config.get(key);
            // These two keys get fixed values whenever they are empty, overriding defaultValue and
            // returning before the log line; this applies only when the group itself was found.
            if (TextUtils.equals(key, "h5_jsApiCacheWhitelist") && TextUtils.isEmpty(value)) {
                return "jsApi_systemInfo|xxx";
            }
            if (TextUtils.equals(key, "h5_jsApiCacheAllOpen") && TextUtils.isEmpty(value)) {
                return "yes";
            }
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            // An empty string counts as unset, so the caller's default is kept.
            if (!TextUtils.isEmpty(value)) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    @Override
    public void putConfigCache(String key, String value) {

    }

    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (config != null) {
            String value = config.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            if (value != null) {
                // "true" must match exactly while "yes" matches in any case: "True" gives false,
                // "YES" gives true. Any other non-null value, including an empty one, returns
                // false instead of the default.
                return "true".equals(value) || "yes".equals(value.toLowerCase());
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public JSONArray getConfigJSONArray(String key) {
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (config != null) {
            String value = config.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    // A value that fails to parse is logged and gives null, the same as a missing
                    // one.
                    return JSON.parseArray(value);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONArray json parse error", e);
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public JSONObject getConfigJSONObject(String key) {
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (config != null) {
            String value = config.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    // A value that fails to parse, or is not a JSON object, is logged and gives
                    // null.
                    return JSON.parseObject(value);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONObject json parse error", e);
                }
            }
        }
        return null;
    }

    @Override
    public void clearProcessCache() {
    }

    @Override
    public String getConfigWithProcessCache(String key, String defaultValue) {
        // Reads the group fresh on each call as getConfig does, but without its built-in values or
        // logging.
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (config != null) {
            String value = config.get(key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public String getConfig(final String key, @Nullable final String defaultValue, final OnConfigChangeListener onConfigChangeListener) {
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (onConfigChangeListener != null) {
            // A new listener is registered on every call that passes a non-null listener, each
            // tied to its own key and default.
            OrangeConfig.getInstance().registerListener(new String[]{"ariver_common_config"}, new OConfigListener() {
                @Override
                public void onConfigUpdate(String s, Map<String, String> map) {
                    if ("ariver_common_config".equals(s)) {
                        // Update values come from OrangeConfig directly rather than through
                        // IConfigProxy; an empty value becomes defaultValue, and a null group
                        // means onChange is not called.
                        Map<String, String> config = OrangeConfig.getInstance().getConfigs("ariver_common_config");
                        if (config != null) {
                            String value = config.get(key);
                            if (TextUtils.isEmpty(value)) {
                                value = defaultValue;
                            }
                            RVLogger.e("TriverRVConfigService", key + ":" + value);
                            onConfigChangeListener.onChange(value);
                        }
                    }
                }
            }, true);
        }
        // The returned value comes from the map fetched before registering, independent of the
        // listener.
        if (config != null) {
            String value = config.get(key);
            RVLogger.e("TriverRVConfigService", key + ":" + value);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return defaultValue;
    }
}
