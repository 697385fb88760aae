/*
 * Registers the zcache kit with the RV kernel. getProxies gives the framework three lazily built
 * proxies: a TriverResourceManager wired with the ZCache and fallback resource managers, a
 * TriverPluginResourceManager backed by the ZCache plugin delegate, and a ZCacheProxy for
 * IZCacheProxy. getExtensions binds ZCacheProxyImpl as the ZCachePointRemote extension that
 * ZCacheProxy looks up. The other hooks contribute nothing and return null or an empty list.
 */
package com.alibaba.triver.kit.zcache;

import android.support.annotation.Nullable;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.zcache.ipc.ZCacheProxy;
import com.alibaba.triver.kit.zcache.resource.TriverPluginResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.kit.zcache.resource.ZCacheFallbackResourceManager;
import com.alibaba.triver.kit.zcache.resource.ZCachePluginResourceDelegateImpl;
import com.alibaba.triver.kit.zcache.resource.ZCacheProxyImpl;
import com.alibaba.triver.kit.zcache.resource.ZCacheResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ZcacheManifest implements RVManifest, Serializable {
    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // Returns an empty list rather than null, meaning this manifest declares no bridge
        // extensions.
        return new ArrayList<>();
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> extensionMetaInfos = new ArrayList<>();
        // Declares one extension named "ZCache", given by class name and implementing only
        // ZCachePointRemote. ZCacheProxy's remote methods obtain their implementation through
        // ExtensionPoint.as(ZCachePointRemote.class).
        ExtensionMetaInfo extensionMetaInfo = new ExtensionMetaInfo("ZCache", ZCacheProxyImpl.class.getName(),
                Collections.singletonList(IZCacheProxy.ZCachePointRemote.class.getName()));
        extensionMetaInfos.add(extensionMetaInfo);
        return extensionMetaInfos;
    }

    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<IProxyManifest> getProxies() {
        List<IProxyManifest> proxies = new ArrayList<>();
        // Each getter waits to build its object until the framework asks the LazyGetter for its
        // value, so nothing here is built while the manifest is read.
        proxies.add(new LazyProxyManifest(RVResourceManager.class, new RVProxy.LazyGetter<RVResourceManager>() {
            @Override
            public RVResourceManager get() {
                TriverResourceManager triverResourceManager = new TriverResourceManager();
                // The ZCache-backed manager and a fallback manager are handed over through one
                // setter; TriverResourceManager decides how to choose between them.
                triverResourceManager.setZcacheProxy(new ZCacheResourceManager(), new ZCacheFallbackResourceManager());
                return triverResourceManager;
            }
        }));
        proxies.add(new LazyProxyManifest(RVPluginResourceManager.class,
                new RVProxy.LazyGetter<RVPluginResourceManager>() {
                    @Override
                    public RVPluginResourceManager get() {
                        // TriverPluginResourceManager uses this delegate whenever zcache is closed
                        // for a plugin or has no file for it.
                        return new TriverPluginResourceManager(new ZCachePluginResourceDelegateImpl());
                    }
                }));
        proxies.add(new LazyProxyManifest(IZCacheProxy.class, new RVProxy.LazyGetter<IZCacheProxy>() {
            @Override
            public IZCacheProxy get() {
                // A fresh ZCacheProxy starts with its main switch open and no blacklist until
                // setConfig is called on it.
                return new ZCacheProxy();
            }
        }));
        return proxies;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        return null;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }

    @Nullable
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }
}
