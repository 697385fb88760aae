/*
 * Keeps one process-wide network implementation and configuration in static fields. getNetworkImpl
 * creates a default implementation lazily with double-checked locking on the class. applyConfig
 * sets the debug flag and log delegate, and also updates the implementation if one already exists.
 * The a and global-named methods are aliases.
 */
package com.alibaba.anynetwork;

import com.alibaba.anynetwork.common.ANConstants;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.impl.UnSupportUninstallAnyNetworkImpl;
import com.alibaba.anynetwork.log.LogProxy;

public class AnyNetworkManager {
    /**
     * volatile so that the unlocked null test in getNetworkImpl sees a fully built instance
     * published by another thread.
     */
    private static volatile IAnyNetwork networkImpl;
    private static ANConfig config;

    public static void setNetworkImpl(IAnyNetwork impl) {
        networkImpl = impl;
    }

    public  static IAnyNetwork getNetworkImpl() {
        if(networkImpl == null){
            synchronized (AnyNetworkManager.class){
                if(networkImpl == null){
                    networkImpl = new UnSupportUninstallAnyNetworkImpl();
                }
            }
        }
        return networkImpl;
    }

    public static void applyConfig(final ANConfig config) {
        if(config == null){
            // A null config is ignored and earlier settings stay in place.
            return;
        }
        ANConstants.enabled = config.isDebug();
        if(config.getLog() != null){
            LogProxy.getInstance().setDelegate(config.getLog());
        }
        AnyNetworkManager.config = config;
        // Only an implementation that is already present gets this config. The order of
        // setNetworkImpl and applyConfig decides whether an implementation sees it, and the lazily
        // created default is not passed it.
        if(networkImpl != null){
            networkImpl.updateAllConfig(config);
        }
    }

    public static ANConfig getConfig(){
        return config;
    }


    public static IAnyNetwork getGlobalAnyNetwork() {
        return getNetworkImpl();
    }

    public static IAnyNetwork a() {
        return getNetworkImpl();
    }

    public static void setGlobalAnyNetwork(IAnyNetwork impl) {
        setNetworkImpl(impl);
    }

    public static void setGlobalConfig(ANConfig config) {
        applyConfig(config);
    }
}
