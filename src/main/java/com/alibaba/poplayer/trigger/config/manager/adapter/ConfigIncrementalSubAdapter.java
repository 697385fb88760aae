/*
 * Implements the incremental config state contract for processes other than the main one. Instead
 * of keeping local fields, it forwards calls to PopAidlInfoManager. Cached increment messages are
 * not kept here: adding and clearing them do nothing, and getCacheIncrementMessages returns null.
 * setIsInitedConfig also does nothing, so in these processes the inited flag can only be read,
 * through isIncrementInitedConfig.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.aidlManager.PopAidlInfoManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.List;

public class ConfigIncrementalSubAdapter implements IConfigIncrementalInfo {

    private static class SingletonHolder {

        private static ConfigIncrementalSubAdapter INSTANCE = new ConfigIncrementalSubAdapter();

    }

    /**
     * ConfigIncrementalInfoManager.getInstance returns this object whenever the current process is
     * not the main one.
     */
    public static ConfigIncrementalSubAdapter getInstance() {
        return SingletonHolder.INSTANCE;
    }


    @Override
    public void addCacheIncrementMessage(JSONObject e) {

    }

    @Override
    public void addCurrentConfigId(String configId) {
        PopAidlInfoManager.getInstance().addPageIncrementConfigId(configId);
    }

    @Override
    public void addCurrentConfigItem(BaseConfigItem item) {
        PopAidlInfoManager.getInstance().addPageIncrementConfigItem(item);
    }

    @Override
    public void clearCacheIncrementMessages() {

    }

    @Override
    public void clearCurrentConfigIds() {
        PopAidlInfoManager.getInstance().clearPageIncrementConfigIds();
    }

    @Override
    public void clearCurrentConfigItems() {
        PopAidlInfoManager.getInstance().clearPageIncrementConfigItems();
    }

    @Override
    public List<JSONObject> getCacheIncrementMessages() {
        // Returns null rather than an empty list, so iterating the result without a null check
        // throws NullPointerException.
        return null;
    }


    @Override
    public List<BaseConfigItem> getCurrentConfigItems() {
        return PopAidlInfoManager.getInstance().getPageIncrementConfigItems();
    }

    @Override
    public List<String> getCurrentConfigSet() {
        return PopAidlInfoManager.getInstance().getIncrementCurrentConfigSet();
    }

    @Override
    public boolean isDirty() {
        return PopAidlInfoManager.getInstance().isIncrementDirty();
    }

    @Override
    public boolean isInitedConfig() {
        return PopAidlInfoManager.getInstance().isIncrementInitedConfig();
    }

    @Override
    public boolean isUpdatingConfig() {
        return PopAidlInfoManager.getInstance().isIncrementUpdatingConfig();
    }

    @Override
    public void removeCurrentConfigId(String configId) {
        PopAidlInfoManager.getInstance().removePageIncrementConfigId(configId);
    }

    @Override
    public void removeCurrentConfigItem(BaseConfigItem item) {
        PopAidlInfoManager.getInstance().removePageIncrementConfigItem(item);

    }

    @Override
    public void setIsDirty(boolean dirty) {
        PopAidlInfoManager.getInstance().setIsPageIncrementDirty(dirty);
    }

    @Override
    public void setIsInitConfigTaskUpdating(boolean isInitConfigTaskUpdating) {
        // Routed through a reset call on PopAidlInfoManager rather than a setter name; the boolean
        // is passed on unchanged.
        PopAidlInfoManager.getInstance().resetIsPageIncrementInitConfigTaskUpdating(isInitConfigTaskUpdating);
    }

    @Override
    public void setIsInitedConfig(boolean isInitedConfig) {

    }

    @Override
    public void setIsUpdateTaskUpdating(boolean updating) {
        PopAidlInfoManager.getInstance().setIsPageIncrementInitConfigTaskUpdating(updating);
    }

}
