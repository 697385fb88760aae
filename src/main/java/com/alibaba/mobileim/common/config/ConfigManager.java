/*
 * Keeps cloud config files in a static in-memory cache per user id, backed by the YWConfigs
 * preference file, and answers key lookups from that cache. initConfig must run for a user before
 * lookups can see stored values. It loads every preference whose key starts with the user id and
 * strips that prefix to get the file name. saveConfig updates the cache, persists the file as JSON
 * text under the user id plus file name, and posts a ConfigEvent through ConfigCenter.
 * checkAppMatch rejects, on both read and write, files whose name does not belong to the running
 * app.
 */
package com.alibaba.mobileim.common.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云端配置管理类
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    /**
     * User id to file name to that file's parsed JSON.
     */
    private static Map<String, HashMap<String, JSONObject>> configCache;
    /**
     * User ids already loaded from preferences; a second initConfig for the same id returns early.
     */
    private static Map<String, Boolean> initCache;

    public static synchronized void initConfig(String lid) {
        if (configCache == null) {
            configCache = new ConcurrentHashMap<>();
        }

        if (initCache == null) {
            initCache = new ConcurrentHashMap<>();
        }

        if (initCache.get(lid) != null && initCache.get(lid)) {
            return;
        }

        initCache.put(lid, true);
        SharedPreferences preferences = ImPreferencesUtil.getPreferences(SysUtil.getApplication(),
                ConfigConstants.CONFIG_SP_NAME);

        // 调试包切换环境时清空本地配置
        if (SysUtil.isDebug()) {
            int envType = Env.getType();
            int preEnvType = preferences.getInt(ConfigConstants.CONFIG_ENV_KEY, 0);

            if (envType != preEnvType) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.putInt(ConfigConstants.CONFIG_ENV_KEY, envType);
                editor.commit();
            }
        }

        Map<String, ?> configs = preferences.getAll();
        HashMap<String, JSONObject> account2Config = new HashMap<>();
        for (Map.Entry<String, ?> entry : configs.entrySet()) {
            // Matches the userId + configName key written by saveConfig. A value that is not valid
            // JSON is logged and left out of the cache.
            if (entry.getKey().startsWith(lid)) {
                String key = entry.getKey().substring(lid.length());
                String value = (String) entry.getValue();
                try {
                    account2Config.put(key, JSON.parseObject(value));
                } catch (Exception e) {
                    WxLog.e(TAG, "initConfig failed:" + value);
                }
            }
        }
        // Replaces any map already cached for this user with the one just loaded.
        configCache.put(lid, account2Config);
    }

    /**
     * Searches four files in order and returns the first non-empty value: app android, app common,
     * im_android, then im_common. For example, with app id 2 a key present in both wx_android and
     * im_common returns the wx_android value. Returns null when no file has the key.
     */
    public static String getConfig(String userId, String configKey) {
        // 先查询app配置文件
        String result = getConfig(userId, ConfigConstants.getAppFileName(), configKey);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        // 再查询app公共配置文件
        result = getConfig(userId, ConfigConstants.getAppCommonFileName(), configKey);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        // 再查询全局配置
        result = getConfig(userId, ConfigConstants.ConfigFileName.IM_ANDROID, configKey);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        result = getConfig(userId, ConfigConstants.ConfigFileName.IM_COMMON, configKey);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        return null;
    }

    /**
     * Returns null when initConfig has never run, the file belongs to another app, the user or
     * file is not cached, the key is absent, or reading the value throws.
     */
    public static String getConfig(String userId, String configName, String key) {
        if (configCache == null) {
            Log.e(TAG, "configCache null");
            return null;
        }

        if (!checkAppMatch(configName)) {
            return null;
        }
        if (configCache.containsKey(userId) && configCache.get(userId).containsKey(configName)) {
            JSONObject configInFile = configCache.get(userId).get(configName);
            try {
                if (configInFile.containsKey(key)) {
                    return configInFile.getString(key);
                }
                WxLog.e(TAG, "No value for " + key);
            } catch (Exception e) {
                WxLog.e(TAG, e.getMessage(), e);
                return null;
            }
        } else if (!configCache.containsKey(userId)) {
            WxLog.e(TAG, "configCache not contain " + userId + " " + key);
        } else {
            WxLog.e(TAG, "configCache not contain " + configName + " " + key + " " + configCache.get(userId).size());
        }
        return null;
    }

    /**
     * Files for another app are dropped without saving or notifying. The preference write uses
     * apply, so it completes in the background, but the cache already holds the new values that
     * the change event is built from.
     */
    public static void saveConfig(String userId, String configName, JSONObject configValues) {
        if (!checkAppMatch(configName)) {
            return;
        }

        if (configCache == null) {
            configCache = new ConcurrentHashMap<>();
        }

        HashMap<String, JSONObject> configMap;
        if (configCache.containsKey(userId)) {
            configMap = configCache.get(userId);
        } else {
            configMap = new HashMap<>();
            configCache.put(userId, configMap);
        }
        configMap.put(configName, configValues);

        ImPreferencesUtil.getPreferences(SysUtil.getApplication(), ConfigConstants.CONFIG_SP_NAME)
                .edit()
                .putString(userId + configName, configValues.toString())
                .apply();

        notifyConfigChanged(userId, configName);
    }

    /**
     * Flattens a cached file into key-to-string pairs for the event; returns null when the file is
     * missing or the conversion throws.
     */
    private static HashMap<String, String> getConfigs(String userId, String fileName) {
        if (configCache == null) {
            return null;
        }
        if (configCache.containsKey(userId) && configCache.get(userId).containsKey(fileName)) {
            JSONObject config = configCache.get(userId).get(fileName);
            try {
                HashMap<String, String> configs = new HashMap<>();
                for (String key : config.keySet()) {
                    configs.put(key, config.getString(key));
                }
                return configs;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static void notifyConfigChanged(String userId, String confignName) {
        HashMap<String, String> configs = getConfigs(userId, confignName);
        ConfigEvent configEvent = new ConfigEvent(confignName, configs);
        ConfigCenter.getInstance().post(configEvent, userId);
    }

    /**
     * im_common and im_android pass for every app. Otherwise the name must start with the app's
     * prefix: app id 1 gives qn, 2 gives wx, 3 gives tb, and any other id gives im. With id 1,
     * qn_android passes and wx_common fails.
     */
    private static boolean checkAppMatch(String fileName) {
        if (fileName.equals(ConfigConstants.ConfigFileName.IM_COMMON)) {
            return true;
        }

        if (fileName.equals(ConfigConstants.ConfigFileName.IM_ANDROID)) {
            return true;
        }

        String prefix = "im";
        switch (SysUtil.getAppId()) {
            case 2:
                prefix = "wx";
                break;
            case 1:
                prefix = "qn";
                break;
            case 3:
                prefix = "tb";
                break;
            default:
                break;
        }
        return fileName.startsWith(prefix);
    }


}
