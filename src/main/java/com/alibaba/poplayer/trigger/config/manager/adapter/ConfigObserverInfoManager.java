/*
 * Holds the main process's state for observed page config. This covers the config version last
 * applied, the active config ids, items and black list, and flags for a running update and for
 * dirtiness. As with the incremental manager, getInstance returns ConfigObserverSubAdapter outside
 * the main process. Unlike that manager, lists here are replaced as a whole through setters rather
 * than edited one element at a time.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.Monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Monitor.TargetClass
public class ConfigObserverInfoManager implements IConfigObserverInfo {

    private static class SingletonHolder {
        private static ConfigObserverInfoManager INSTANCE = new ConfigObserverInfoManager();
    }

    /**
     * The process is checked on every call. The holder creates the main-process instance on the
     * first call made there.
     */
    public static IConfigObserverInfo getInstance() {
        if (!PopLayer.getInstance().isMainProcess()) {
            return ConfigObserverSubAdapter.getInstance();
        } else {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * Volatile, so a version set on one thread is seen by readers on other threads.
     */
    @Monitor.TargetField(name = "page_orange_version")
    private volatile String curConfigVersion;

    @Monitor.TargetField(name = "config_set")
    private List<String> configSet = new CopyOnWriteArrayList<>();

    @Monitor.TargetField(name = "config_items")
    private List<BaseConfigItem> configItems = new CopyOnWriteArrayList<>();

    @Monitor.TargetField(name = "black_list")
    private List<String> blackList = new CopyOnWriteArrayList<>();

    private volatile boolean isUpdatingConfig;

    private volatile boolean isDirty = false;

    @Override
    public String getCurConfigVersion() {
        return curConfigVersion;
    }

    @Override
    public List<String> getCurrentBlackList() {
        return blackList;
    }

    @Override
    public List<BaseConfigItem> getCurrentConfigItems() {
        return configItems;
    }

    @Override
    public List<String> getCurrentConfigSet() {
        return configSet;
    }


    @Override
    public boolean isDirty() {
        return isDirty;
    }

    @Override
    public boolean isUpdatingConfig() {
        return isUpdatingConfig;
    }

    @Override
    public void setCurConfigVersion(String curConfigVersion) {
        this.curConfigVersion = curConfigVersion;
    }

    @Override
    public void setCurrentBlackList(List<String> blackList) {
        // Stores the caller's list instance itself. The CopyOnWriteArrayList initializers apply
        // only until the first set; after that, safe concurrent iteration depends on the list type
        // passed in.
        this.blackList = blackList;
    }

    @Override
    public void setCurrentConfigItems(List<BaseConfigItem> configItems) {
        this.configItems = configItems;
    }

    @Override
    public void setCurrentConfigSet(List<String> configSet) {
        this.configSet = configSet;
    }


    @Override
    public void setIsDirty(boolean dirty) {
        this.isDirty = dirty;
    }


    @Override
    public void setIsUpdatingConfig(boolean updating) {
        this.isUpdatingConfig = updating;
    }

}
