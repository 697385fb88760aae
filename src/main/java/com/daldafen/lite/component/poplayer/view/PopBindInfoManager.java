/*
 * Keeps string key-value pairs shared between pop pages and native code, grouped by page key in a
 * map of maps. putInfo writes into a group and creates it when needed. The read methods never
 * create a group. bindValueToNative records keys that already hold a value, and cleanInfo drops a
 * group's values and its bound keys together. A null group is stored under "", so null and "" name
 * the same group.
 */
package com.daldafen.lite.component.poplayer.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.component.poplayer.view.info.IPopBindInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 弹层页面与 Native 共享的键值：按 group（页面的绑定 key）分组，页面销毁时整组清掉。
 */
public class PopBindInfoManager implements IPopBindInfo {
    private static final PopBindInfoManager sInstance = new PopBindInfoManager();

    private final Map<String, Map<String, String>> mGroups = new ConcurrentHashMap<>();
    /**
     * Per group, the keys recorded by bindValueToNative; they are removed together with the
     * group's values.
     */
    private final Map<String, Set<String>> mBoundKeys = new ConcurrentHashMap<>();

    public static PopBindInfoManager getInstance() {
        return sInstance;
    }

    /**
     * With create false no group is added, so a read of an unknown group returns null without
     * leaving an empty map behind.
     */
    private Map<String, String> group(String group, boolean create) {
        String groupKey = group == null ? "" : group;
        Map<String, String> map = mGroups.get(groupKey);
        if (map == null && create) {
            map = new ConcurrentHashMap<>();
            mGroups.put(groupKey, map);
        }
        return map;
    }

    @Override
    public boolean putInfo(String key, String value, String group) {
        // An empty or null key and a null value are rejected; an empty value string is accepted.
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        group(group, true).put(key, value);
        return true;
    }

    @Override
    public String readValueFromNative(String key, String group) {
        Map<String, String> map = group(group, false);
        return map == null || key == null ? null : map.get(key);
    }

    /**
     * @param jsonParam {"key":...}；group 默认是 bundleId
     */
    @Override
    public String getInfo(String jsonParam, String callerId, String bundleId) {
        try {
            JSONObject param = JSON.parseObject(jsonParam);
            if (param == null) {
                return null;
            }
            // An explicit "group" wins even when its value is null, which then maps to the ""
            // group; only when the field is absent is bundleId used.
            String group = param.containsKey("group") ? param.getString("group") : bundleId;
            return readValueFromNative(param.getString("key"), group);
        } catch (Throwable e) {
            PopLayerLog.log("PopBindInfoManager.getInfo.error.callerId=" + callerId, e);
            return null;
        }
    }

    @Override
    public void cleanInfo(String group) {
        String groupKey = group == null ? "" : group;
        mGroups.remove(groupKey);
        mBoundKeys.remove(groupKey);
    }

    /**
     * 记下 Native 侧要读的 key；只有已经放了值的 key 能绑定。
     */
    @Override
    public boolean bindValueToNative(String key, String group) {
        // Binding needs a value already stored in that group; binding the same key twice still
        // leaves one entry, because it is a set.
        if (readValueFromNative(key, group) == null) {
            return false;
        }
        String groupKey = group == null ? "" : group;
        Set<String> keys = mBoundKeys.get(groupKey);
        if (keys == null) {
            keys = ConcurrentHashMap.newKeySet();
            mBoundKeys.put(groupKey, keys);
        }
        keys.add(key);
        return true;
    }
}
