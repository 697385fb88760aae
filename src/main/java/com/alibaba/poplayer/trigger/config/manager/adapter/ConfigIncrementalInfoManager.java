/*
 * Holds the main process's in-memory state for incremental config updates. This covers the config
 * ids and items currently in effect, incoming messages cached for later handling, and flags for
 * dirtiness, initialization and running update tasks. getInstance chooses the implementation on
 * each call: outside the main process it returns ConfigIncrementalSubAdapter, which forwards to
 * PopAidlInfoManager, so these fields are reached only in the main process. Lists are
 * CopyOnWriteArrayList, so readers can iterate while other threads add or remove. Flags are
 * volatile, so a write is seen by other threads without locking.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.Monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Monitor.TargetClass
public class ConfigIncrementalInfoManager implements IConfigIncrementalInfo {

    private static class SingletonHolder {

        private static IConfigIncrementalInfo INSTANCE = new ConfigIncrementalInfoManager();

    }

    /**
     * The process check runs on every call. The holder class creates the main-process instance
     * lazily, on the first call made in the main process.
     */
    public static IConfigIncrementalInfo getInstance() {
        if (!PopLayer.getInstance().isMainProcess()) {
            return ConfigIncrementalSubAdapter.getInstance();
        } else {
            return SingletonHolder.INSTANCE;
        }
    }

    @Monitor.TargetField(name = "incremental_config_set")
    private List<String> configIdSet = new CopyOnWriteArrayList<>();

    @Monitor.TargetField(name = "incremental_config_items")
    private List<BaseConfigItem> configItems = new CopyOnWriteArrayList<>();

    /**
     * 记录增量config接受到的数据
     */
    private List<JSONObject> cacheIncrementMessages = new CopyOnWriteArrayList<>();

    private volatile boolean isUpdateTaskUpdating = false;

    private volatile boolean isInitConfigTaskUpdating = false;

    private volatile boolean isInitedConfig = false;

    private volatile boolean isDirty = false;

    @Override
    public void addCacheIncrementMessage(JSONObject e) {
        // Null messages are dropped, so the cached list never holds null.
        if (e == null) {
            return;
        }
        cacheIncrementMessages.add(e);
    }

    @Override
    public void addCurrentConfigId(String configId) {
        // This is a plain list add, so adding the same id twice stores it twice, and
        // removeCurrentConfigId then removes only one copy.
        configIdSet.add(configId);
    }

    @Override
    public void addCurrentConfigItem(BaseConfigItem item) {
        configItems.add(item);
    }

    @Override
    public void clearCacheIncrementMessages() {
        cacheIncrementMessages.clear();
    }

    @Override
    public void clearCurrentConfigIds() {
        configIdSet.clear();
    }

    @Override
    public void clearCurrentConfigItems() {
        configItems.clear();
    }

    @Override
    public List<JSONObject> getCacheIncrementMessages() {
        // Returns the live list, not a copy, so a caller's changes alter this manager's state. An
        // iterator sees a snapshot taken when it was created.
        return cacheIncrementMessages;
    }


    @Override
    public List<BaseConfigItem> getCurrentConfigItems() {
        return configItems;
    }

    @Override
    public List<String> getCurrentConfigSet() {
        return configIdSet;
    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    @Override
    public boolean isInitedConfig() {
        return isInitedConfig;
    }


    @Override
    public boolean isUpdatingConfig() {
        // True while either the update task or the init-config task runs. Each has its own flag,
        // so one task finishing does not hide that the other is still running.
        return isUpdateTaskUpdating || isInitConfigTaskUpdating;
    }

    @Override
    public void removeCurrentConfigId(String configId) {
        configIdSet.remove(configId);
    }

    @Override
    public void removeCurrentConfigItem(BaseConfigItem item) {
        configItems.remove(item);
    }


    @Override
    public void setIsDirty(boolean dirty) {
        this.isDirty = dirty;
    }

    @Override
    public void setIsInitConfigTaskUpdating(boolean isInitConfigTaskUpdating) {
        this.isInitConfigTaskUpdating = isInitConfigTaskUpdating;
    }

    @Override
    public void setIsInitedConfig(boolean isInitedConfig) {
        this.isInitedConfig = isInitedConfig;
    }

    @Override
    public void setIsUpdateTaskUpdating(boolean updating) {
        this.isUpdateTaskUpdating = updating;
    }

}
