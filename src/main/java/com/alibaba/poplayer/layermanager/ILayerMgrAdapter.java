/*
 * Settings source for LayerManager: setup initializes it, registers an observer on it, then reads
 * the "blackList" key.
 */
package com.alibaba.poplayer.layermanager;

/**
 * LayerManager 的配置来源。
 */
public interface ILayerMgrAdapter {
    void addConfigObserver(LayerManager layerManager);

    void initializeConfigContainer(LayerManager layerManager);

    String getConfigByKey(String configKey);
}
