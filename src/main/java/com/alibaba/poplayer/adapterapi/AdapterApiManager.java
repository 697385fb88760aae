/*
 * Keeps one shared AdapterApiManager, built on first use, that holds four adapter references;
 * callers get the instance through getInstance and read each adapter through its getter.
 */
package com.alibaba.poplayer.adapterapi;

import com.alibaba.poplayer.norm.IABTestAdapter;
import com.alibaba.poplayer.norm.IConfigUpdateAdapter;
import com.alibaba.poplayer.norm.IModuleSwitchAdapter;
import com.alibaba.poplayer.norm.IMultiProcessAdapter;

public class AdapterApiManager {

    /**
     * The JVM initializes this holder class, and so builds the instance, only when getInstance
     * first reads it, and class initialization runs once across threads.
     */
    private static class SingletonHolder {
        private static AdapterApiManager instance = new AdapterApiManager();
    }

    public static AdapterApiManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each field starts as null and each getter returns the field as held, so callers should check
     * for null before use.
     */
    private IMultiProcessAdapter multiProcessAdapter;
    private IABTestAdapter abTestAdapter;
    private IConfigUpdateAdapter configUpdateAdapter;
    private IModuleSwitchAdapter moduleSwitchAdapter;

    public IABTestAdapter getABTestAdapter() {
        return abTestAdapter;
    }

    public IConfigUpdateAdapter getConfigUpdateAdapter() {
        return configUpdateAdapter;
    }

    public IModuleSwitchAdapter getModuleSwitchAdapter() {
        return moduleSwitchAdapter;
    }

    public IMultiProcessAdapter getMultiProcessAdapter() {
        return multiProcessAdapter;
    }
}
