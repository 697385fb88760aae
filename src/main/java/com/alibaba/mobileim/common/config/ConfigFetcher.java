/*
 * Requests cloud config files for a login id over the socket channel and hands the results to
 * ConfigManager for storage and change notification. Each call builds a JSON request that lists
 * file names, each with the last server timestamp stored for it. A set of in-flight request keys
 * stops the same login and list from being requested twice at once, and the callback removes its
 * key on success or error. On success, each accepted entry's data is saved and its timestamp
 * stored, then the last-request time is recorded; the single-argument getAllConfig uses that time
 * to throttle by the configured interval.
 */
package com.alibaba.mobileim.common.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.ext.wx.utils.AppBuildInfo;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 拉取云端配置
 */
public class ConfigFetcher {

    private static final String TAG = "ConfigFetcher";

    private static volatile ConfigFetcher configFetcher;
    /**
     * Holds per-file server timestamps and the last request time, keyed by login id, file name and
     * environment type, so switching environment starts again from zero timestamps.
     */
    private SharedPreferences sharedPreferences;
    private int envType;
    private static final String LAST_REQUEST_TIME = "lrt";

    /**
     * Keys of requests that were sent but not yet answered; created lazily and locked on itself
     * whenever read or changed.
     */
    private Set<String> requestCache;

    /**
     * Default file list, filled once on first use and then reused.
     */
    private List<String> configKeyList;

    private ConfigFetcher() {
        sharedPreferences = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "Cloud_Config");
        envType = com.taobao.message.kit.ConfigManager.getInstance().getEnvParamsProvider().getEnvType();

        // Debug builds also wipe the whole file when the environment type differs from the one
        // saved under "let" last time.
        if (SysUtil.isDebug()) {
            int preEnvType = sharedPreferences.getInt("let", -1);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (envType != preEnvType) {
                editor.clear();
            }
            editor.putInt("let", envType).commit();
        }

    }

    public static ConfigFetcher getInstance() {
        if (configFetcher == null) {
            synchronized (ConfigFetcher.class) {
                if (configFetcher == null) {
                    configFetcher = new ConfigFetcher();
                }
            }
        }
        return configFetcher;
    }

    /**
     * Sends a request for the given files unless an identical one is still pending. A null or
     * empty list is logged and ignored. The interval throttle does not apply here.
     */
    public void getAllConfig(String lid, List<String> configKeyList) {
        if (configKeyList == null || configKeyList.size() == 0) {
            WxLog.e(TAG, "getAllConfig configKeyList is null");
            return;
        }

        if (requestCache == null) {
            requestCache = new HashSet<>();
        }
        // The key is the login id followed by the list's toString, so the same files in a
        // different order count as a different request.
        String requestKey = lid.concat(configKeyList.toString());
        synchronized (requestCache) {
            if (requestCache.contains(requestKey)) {
                return;
            }
            requestCache.add(requestKey);
        }

        JSONObject reqData = buildReqData(lid, configKeyList);
        if (reqData != null) {
            SocketChannel.getInstance().reqCascSiteApp(lid, new ConfigFetchCallback(lid, requestKey), reqData.toString(), "userproperty", "cntaobao");
        }
    }

    /**
     * Throttled request for the default files. With request_interval 300 and a last request 100
     * seconds ago, 100000 ms is less than 300000 ms, so nothing is sent. A missing or non-numeric
     * interval means 0, and then only the pending-request check applies.
     */
    public void getAllConfig(String lid) {
        long lrt = getTimeStamp(lid, LAST_REQUEST_TIME);
        String configStr = ConfigManager.getConfig(lid, ConfigConstants.ConfigKeys.REQUEST_INTERVAL);
        int interval = 0;// 单位为秒
        if (!TextUtils.isEmpty(configStr) && TextUtils.isDigitsOnly(configStr)) {
            interval = Integer.parseInt(ConfigManager.getConfig(lid, ConfigConstants.ConfigKeys.REQUEST_INTERVAL));
        }
        if (System.currentTimeMillis() - lrt < interval * 1000) {
            return;
        }

        if (configKeyList == null) {
            configKeyList = new ArrayList<>();
        }
        getAllConfigKeys(configKeyList);

        if (requestCache == null) {
            requestCache = new HashSet<>();
        }
        String requestKey = lid.concat(configKeyList.toString());
        synchronized (requestCache) {
            if (requestCache.contains(requestKey)) {
                return;
            }
            requestCache.add(requestKey);
        }

        JSONObject reqData = buildReqData(lid, configKeyList);
        if (reqData != null) {
            SocketChannel.getInstance().reqCascSiteApp(lid, new ConfigFetchCallback(lid, requestKey), reqData.toString(), "userproperty", "cntaobao");
        }
    }

    /**
     * Returns null for an empty list so that no request is sent. Each param carries the file name
     * as its property and the timestamp stored for it, which is 0 when none was saved.
     */
    private JSONObject buildReqData(String lid, List<String> configKeyList) {
        if (configKeyList.size() == 0) {
            WxLog.d(TAG, "buildReqData: configKeyList is empty!");
            return null;
        }

        JSONObject reqData = new JSONObject();
        try {
            reqData.put("appid", SysUtil.getAppId());
            reqData.put("devtype", (byte) 82);
            reqData.put("version", AppBuildInfo.getAppVersionName());
            reqData.put("method", "get");
            JSONArray params = new JSONArray();
            for (String key : configKeyList) {
                long timestamp = getTimeStamp(lid, key);
                JSONObject param = new JSONObject();
                param.put("master", false);
                param.put("type", 1);
                param.put("property", key);
                param.put("timestamp", timestamp);
                param.put("charset", "utf-8");
                params.add(param);
            }
            reqData.put("param", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqData;
    }

    /**
     * Adds im_common, then the app common and app android files, but only while the list is still
     * empty.
     */
    private void getAllConfigKeys(List<String> configKeyList) {
        if (configKeyList.size() > 0) {
            return;
        }
        configKeyList.add(ConfigConstants.ConfigFileName.IM_COMMON);
        configKeyList.add(ConfigConstants.getAppCommonFileName());
        configKeyList.add(ConfigConstants.getAppFileName());
    }

    private long getTimeStamp(String lid, String key) {
        return sharedPreferences.getLong(lid + key + envType, 0);
    }

    private void saveTimeStamp(String lid, String key, long timestamp) {
        sharedPreferences.edit().putLong(lid + key + envType, timestamp).apply();
    }

    private class ConfigFetchCallback implements IWxCallback {
        private String lid;
        private String requestKey;

        public ConfigFetchCallback(String lid, String requestKey) {
            this.lid = lid;
            this.requestKey = requestKey;
        }

        @Override
        public void onSuccess(Object... result) {
            // Cleared first, so a later call can resend even if the parsing below fails.
            synchronized (requestCache) {
                requestCache.remove(requestKey);
            }

            CascRspSiteApp cascRspSiteApp = (CascRspSiteApp) result[0];
            String resultStr = cascRspSiteApp.getRspData();
            if (TextUtils.isEmpty(resultStr)) {
                WxLog.e(TAG, "ConfigFetchCallback onSuccess: resultStr is null");
                return;
            }

            try {
                JSONArray rspArray = JSON.parseArray(resultStr);
                // Declared outside the loop, so an entry without a property reuses the previous
                // entry's file name.
                String configKey = "";
                for (int i = 0; i < rspArray.size(); i++) {
                    JSONObject object = rspArray.getJSONObject(i);
                    if (!object.containsKey("retcode")) {
                        continue;
                    }
                    int retCode = object.getIntValue("retcode");
                    // Only return codes 0 and 110 are processed; other entries are skipped, and
                    // neither their data nor their timestamp is saved.
                    if (retCode != 0 && retCode != 110) {
                        continue;
                    }
                    if (object.containsKey("property")) {
                        configKey = object.getString("property");
                    }
                    if (object.containsKey("data")) {
                        String data = object.getString("data");
                        // Empty data skips the rest of the entry, including its timestamp.
                        if (TextUtils.isEmpty(data)) {
                            continue;
                        }
                        JSONObject configData = JSON.parseObject(data);
                        ConfigManager.saveConfig(lid, configKey, configData);
                    }

                    if (object.containsKey("timestamp")) {
                        long timestamp = object.getLong("timestamp");
                        saveTimeStamp(lid, configKey, timestamp);
                    }
                }
                // Runs only when the whole response parsed without throwing. After an exception
                // the previous time is kept, so the throttle window does not restart, but entries
                // already saved stay saved.
                saveTimeStamp(lid, LAST_REQUEST_TIME, System.currentTimeMillis());
            } catch (Exception e) {
                WxLog.e(TAG, "ConfigFetchCallback: ", e);
            }
        }

        @Override
        public void onError(int errCode, String s) {
            WxLog.e(TAG, "ConfigFetchCallback: code-" + errCode + ", info-" + s);
            // Clearing the key lets a retry send the same request again.
            synchronized (requestCache) {
                requestCache.remove(requestKey);
            }
        }

        @Override
        public void onProgress(int i) {
        }
    }
}
