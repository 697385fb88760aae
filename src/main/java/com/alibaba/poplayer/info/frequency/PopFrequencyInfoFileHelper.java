/*
 * Stores one frequency record per config uuid, as a JSON string under "pop_freq_" plus the uuid in
 * the PopLayer preferences. updateConfigFrequencyInfo reads the record through getFrequencyInfo,
 * increments the count for today's segment and writes the whole record back. Both methods do
 * nothing, or return null, when the preferences or the item are missing.
 */
package com.alibaba.poplayer.info.frequency;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.info.PopLayerPrefs;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

/**
 * 每个配置项的频次记录（按天分段），本地保存为 JSON。
 */
public class PopFrequencyInfoFileHelper {
    private static final PopFrequencyInfoFileHelper sInstance = new PopFrequencyInfoFileHelper();
    private static final String KEY_PREFIX = "pop_freq_";
    /**
     * There is one segment per day, so index counts whole days since the epoch.
     */
    private static final long FREQ_SECS = 24 * 60 * 60;

    public static PopFrequencyInfoFileHelper instance() {
        return sInstance;
    }

    public FrequencyManager.FrequencyInfo getFrequencyInfo(BaseConfigItem item) {
        SharedPreferences sp = PopLayerPrefs.get();
        if (sp == null || item == null) {
            return null;
        }
        String saved = sp.getString(KEY_PREFIX + item.uuid, null);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(saved);
            FrequencyManager.FrequencyInfo info = new FrequencyManager.FrequencyInfo();
            info.uuid = item.uuid;
            info.curFIndex = json.getLongValue("curFIndex");
            JSONObject map = json.getJSONObject("popInfoMap");
            if (map != null) {
                for (String key : map.keySet()) {
                    // JSON object keys are strings and are parsed back to Long here; a malformed
                    // record makes the method return null.
                    info.popInfoMap.put(Long.valueOf(key), map.getIntValue(key));
                }
            }
            return info;
        } catch (Throwable e) {
            PopLayerLog.log("PopFrequencyInfoFileHelper.getFrequencyInfo.error.", e);
            return null;
        }
    }

    /**
     * 弹出一次：当前时间段的次数加一。
     */
    public void updateConfigFrequencyInfo(BaseConfigItem item) {
        SharedPreferences sp = PopLayerPrefs.get();
        if (sp == null || item == null) {
            return;
        }
        FrequencyManager.FrequencyInfo info = getFrequencyInfo(item);
        if (info == null) {
            // A missing or unreadable record starts again from an empty map, and the write below
            // overwrites the old entry.
            info = new FrequencyManager.FrequencyInfo();
        }
        // Example: 172,800,000 ms becomes 172,800 s, which is index 2; segments therefore start at
        // UTC midnight.
        info.curFIndex = System.currentTimeMillis() / 1000 / FREQ_SECS;
        Integer count = info.popInfoMap.get(info.curFIndex);
        info.popInfoMap.put(info.curFIndex, count == null ? 1 : count + 1);
        JSONObject json = new JSONObject();
        json.put("curFIndex", info.curFIndex);
        JSONObject map = new JSONObject();
        // Every segment recorded so far is written back, with its keys stored as strings.
        for (Long key : info.popInfoMap.keySet()) {
            map.put(String.valueOf(key), info.popInfoMap.get(key));
        }
        json.put("popInfoMap", map);
        sp.edit().putString(KEY_PREFIX + item.uuid, json.toJSONString()).apply();
    }
}
