/*
 * Loads config JSON stored in the "YWConfigs" preferences into an in-memory cache, grouped first
 * by a caller-chosen cache key and then by config file name, and answers lookups from it.
 * initConfig must run for a cache key before getConfig can return anything for that key; until
 * then, lookups return null. The two-argument getConfig searches four files in order of
 * precedence. Every lookup first passes checkAppMatch, which allows only the shared file names and
 * those carrying the current app's prefix.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.constant.ConfigConstants;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class WxConfigManager {
    /**
     * Each inner map is filled completely before it is put into this map, so readers never see a
     * partly loaded one.
     */
    private static Map<String, HashMap<String, JSONObject>> configCache = null;
    private static Map<String, Boolean> initCache = null;
    private static final String TAG = "WxConfigManager";

    public WxConfigManager() {
    }

    private static boolean checkAppMatch(String fileName) {
        if (fileName.equals("im_common")) {
            return true;
        } else {
            // 按应用 id 取配置文件名前缀
            int appId = SysUtil.getAppId();
            // App id 1 maps to prefix "qn", 2 to "wx", 3 to "tb" and any other id to "im". With id
            // 2, "wx_chat" matches and "tb_chat" does not.
            return fileName.equals("im_android") ? true : fileName.startsWith(appId != 1 ? appId != 2 ? appId != 3 ? "im" : "tb" : "wx" : "qn");
        }
    }

    public static String getConfig(String cacheKey, String key) {
        String valueFilename = null;
        // The first non-empty value wins. An empty string counts as missing and falls through to
        // the next file, so null comes back even when the last file holds an empty string.
        valueFilename = getConfig(cacheKey, ConfigConstants.getAppFileName(), key);
        if (!TextUtils.isEmpty(valueFilename)) {
            return valueFilename;
        } else {
            valueFilename = getConfig(cacheKey, ConfigConstants.getAppCommonFileName(), key);
            if (!TextUtils.isEmpty(valueFilename)) {
                return valueFilename;
            } else {
                valueFilename = getConfig(cacheKey, "im_android", key);
                if (!TextUtils.isEmpty(valueFilename)) {
                    return valueFilename;
                } else {
                    valueFilename = getConfig(cacheKey, "im_common", key);
                    return !TextUtils.isEmpty(valueFilename) ? valueFilename : null;
                }
            }
        }
    }

    /**
     * Copies every entry of one file's JSON object into a string map. Returns null if nothing is
     * cached for that key and file, or if copying throws.
     */
    private static HashMap<String, String> getConfigs(String cacheKey, String fileName) {
        if (configCache == null) {
            return null;
        } else {
            if (configCache.containsKey(cacheKey) && ((HashMap)configCache.get(cacheKey)).containsKey(fileName)) {
                JSONObject object = (JSONObject)((HashMap)configCache.get(cacheKey)).get(fileName);

                try {
                    HashMap<String, String> result = new HashMap();
                    Iterator keyIterator = object.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        result.put(key, object.getString(key));
                    }

                    return result;
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public static synchronized void initConfig(String cacheKey) {
        if (configCache == null) {
            configCache = new ConcurrentHashMap();
        }

        if (initCache == null) {
            initCache = new ConcurrentHashMap();
        }

        // The flag is set before loading, so each cache key is loaded at most once per process.
        if (initCache.get(cacheKey) == null || !initCache.get(cacheKey)) {
            initCache.put(cacheKey, true);
            SharedPreferences preferences = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "YWConfigs");
            int env;
            Editor editor;
            int savedenv;
            // In debug builds, a change of environment type wipes every stored preference and
            // records the new type, so configs saved under one environment are not read in
            // another. apply updates the in-memory preferences at once, so getAll below already
            // sees the cleared state.
            if (SysUtil.isDebug()) {
                env = Env.getType();
                savedenv = preferences.getInt("configEnvType", 0);
                if (env != savedenv) {
                    editor = preferences.edit();
                    editor.clear();
                    editor.putInt("configEnvType", env);
                    editor.apply();
                }
            }

            Map<String, ?> map = preferences.getAll();
            HashMap<String, JSONObject> matchedMap = new HashMap();
            Iterator entryIterator = map.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Entry<String, ?> entry = (Entry)entryIterator.next();
                // Stored keys are the cache key followed by the file name, so with cache key "u1"
                // the entry "u1im_common" is filed under "im_common". Values that fail to parse
                // are logged and skipped.
                if (entry.getKey().startsWith(cacheKey)) {
                    String key = entry.getKey().substring(cacheKey.length());
                    String value = (String)entry.getValue();

                    try {
                        matchedMap.put(key, JSON.parseObject(value));
                    } catch (Exception e) {
                        WxLog.e(TAG, "initConfig failed:" + value);
                    }
                }
            }

            configCache.put(cacheKey, matchedMap);
        }
    }

    public static String getConfig(String cacheKey, String fileName, String key) {
        if (configCache == null) {
            return null;
        } else if (!checkAppMatch(fileName)) {
            return null;
        } else if (configCache.containsKey(cacheKey) && ((HashMap)configCache.get(cacheKey)).containsKey(fileName)) {
            JSONObject object = (JSONObject)((HashMap)configCache.get(cacheKey)).get(fileName);

            try {
                if (object.containsKey(key)) {
                    return object.getString(key);
                } else {
                    WxLog.e(TAG, "No value for " + key);
                    return null;
                }
            } catch (Exception e) {
                WxLog.e(TAG, e.getMessage(), e);
                return null;
            }
        } else {
            if (!configCache.containsKey(cacheKey)) {
                WxLog.e(TAG, "configCache not contain " + cacheKey + " " + key);
            } else {
                WxLog.e(TAG, "configCache not contain " + fileName + " " + key + " " + ((HashMap)configCache.get(cacheKey)).size());
            }

            return null;
        }
    }
}
