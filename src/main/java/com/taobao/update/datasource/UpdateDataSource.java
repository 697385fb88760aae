package com.taobao.update.datasource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.local.UpdateLocalDataStore;
import com.taobao.update.framework.UpdateRuntime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 更新数据的入口: 保存收到的更新数据, 并按类型分给各个更新的处理者
 */
public class UpdateDataSource {

    private static final String CACHE_KEY = "update_data_cache";

    public static UpdateAdapter sUpdateAdapter = new UpdateAdapter();

    private static final UpdateDataSource sInstance = new UpdateDataSource();

    private final Map<String, UpdateListener> listeners = new ConcurrentHashMap<>();

    public static UpdateDataSource getInstance() {
        return sInstance;
    }

    public void registerListener(String type, UpdateListener listener) {
        listeners.put(type, listener);
    }

    /**
     * Keeps the update data and hands each registered type its part (the data's "data" object, or
     * the whole answer when it has none). Data from a scan or a test page is applied at once.
     */
    public void addUpdateInfo(String json, String from, String fromVersion) {
        JSONObject answer;
        try {
            answer = JSON.parseObject(json);
        } catch (Exception e) {
            UpdateRuntime.log("update data is not json", e);
            return;
        }
        if (answer == null) {
            return;
        }
        UpdateLocalDataStore.getInstance(UpdateRuntime.getContext()).updateSP(CACHE_KEY, json);
        JSONObject data = answer.getJSONObject("data") != null ? answer.getJSONObject("data") : answer;
        for (Map.Entry<String, UpdateListener> entry : listeners.entrySet()) {
            JSONObject part = data.getJSONObject(entry.getKey());
            if (part != null) {
                entry.getValue().onUpdate(UpdateConstant.SCAN.equals(from), part, fromVersion);
            }
        }
    }

    /**
     * Drops the kept update data, so it is not applied again.
     */
    public void clearCache() {
        UpdateLocalDataStore.getInstance(UpdateRuntime.getContext()).removeSP(CACHE_KEY);
    }
}
