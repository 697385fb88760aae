// Stand-in for the orange remote-config client: no config server; each group's values are read from a local preferences file ("orange_<group>").
package com.taobao.orange;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private volatile Context context;
    private final Map<String, List<OConfigListener>> listeners = new ConcurrentHashMap<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences group(String groupName) {
        Context c = context;
        return c == null ? null : c.getSharedPreferences("orange_" + groupName, Context.MODE_PRIVATE);
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        SharedPreferences sp = group(groupName);
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    /**
     * A custom config is a group holding one whole value, kept under the key "content".
     */
    public String getCustomConfig(String groupName, String defaultValue) {
        return getConfig(groupName, "content", defaultValue);
    }

    public Map<String, String> getConfigs(String groupName) {
        SharedPreferences sp = group(groupName);
        if (sp == null) {
            return null;
        }
        Map<String, String> configs = new HashMap<>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            configs.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return configs;
    }

    public void registerListener(String[] groupNames, OConfigListener listener, boolean append) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (String groupName : groupNames) {
            List<OConfigListener> list = listeners.get(groupName);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(groupName, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterListener(String[] groupNames) {
        if (groupNames == null) {
            return;
        }
        for (String groupName : groupNames) {
            listeners.remove(groupName);
        }
    }

    public void unregisterListener(String[] groupNames, OConfigListener listener) {
        if (groupNames == null) {
            return;
        }
        for (String groupName : groupNames) {
            List<OConfigListener> list = listeners.get(groupName);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * There is no server to ask: the local values of every listened group are handed to its listeners again.
     */
    public void forceCheckUpdate() {
        for (Map.Entry<String, List<OConfigListener>> entry : listeners.entrySet()) {
            Map<String, String> configs = getConfigs(entry.getKey());
            if (configs == null || configs.isEmpty()) {
                continue;
            }
            for (OConfigListener listener : entry.getValue()) {
                listener.onConfigUpdate(entry.getKey(), configs);
            }
        }
    }
}
