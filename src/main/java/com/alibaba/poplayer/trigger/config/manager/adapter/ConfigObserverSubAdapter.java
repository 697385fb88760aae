/*
 * Serves the observed page config contract in processes other than the main one. Every getter
 * reads its value from PopAidlInfoManager. Every setter has an empty body, so here the state can
 * be read but writes leave it unchanged.
 */
package com.alibaba.poplayer.trigger.config.manager.adapter;

import com.alibaba.poplayer.aidlManager.PopAidlInfoManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.util.List;

public class ConfigObserverSubAdapter implements IConfigObserverInfo {

    private static class SingletonHolder {

        private static ConfigObserverSubAdapter INSTANCE = new ConfigObserverSubAdapter();

    }

    /**
     * ConfigObserverInfoManager.getInstance returns this object when the current process is not
     * the main one. The holder class creates it on the first call.
     */
    public static ConfigObserverSubAdapter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getCurConfigVersion() {
        return PopAidlInfoManager.getInstance().getObserveCurConfigVersion();
    }

    @Override
    public List<String> getCurrentBlackList() {
        return PopAidlInfoManager.getInstance().getObserveCurrentBlackList();
    }

    @Override
    public List<BaseConfigItem> getCurrentConfigItems() {
        return PopAidlInfoManager.getInstance().getPageObserveConfigItems();
    }

    @Override
    public List<String> getCurrentConfigSet() {
        return PopAidlInfoManager.getInstance().getObserveCurrentConfigSet();
    }

    @Override
    public boolean isDirty() {
        return PopAidlInfoManager.getInstance().isObserveDirty();
    }

    @Override
    public boolean isUpdatingConfig() {
        return PopAidlInfoManager.getInstance().isObserveUpdatingConfig();
    }

    /**
     * Empty: the version, lists and flags cannot be changed from this process through this
     * adapter.
     */
    @Override
    public void setCurConfigVersion(String curConfigVersion) {

    }

    @Override
    public void setCurrentBlackList(List<String> blackList) {

    }

    @Override
    public void setCurrentConfigItems(List<BaseConfigItem> configItems) {

    }

    @Override
    public void setCurrentConfigSet(List<String> configSet) {

    }


    @Override
    public void setIsDirty(boolean dirty) {

    }

    @Override
    public void setIsUpdatingConfig(boolean updating) {

    }

}
