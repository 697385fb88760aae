// Stand-in for the Ariver manifest contract: what one kit adds to the mini-app host (bridge extensions with their DSL names, extensions, service beans, proxies, access and remote controllers, updater rules, embedded views); RVInitializer loads it.
package com.alibaba.ariver.integration;

import android.support.annotation.Nullable;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface RVManifest {

    List<BridgeExtensionManifest> getBridgeExtensions();

    List<ExtensionMetaInfo> getExtensions();

    List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager);

    @Nullable
    AccessController getAccessController();

    List<IProxyManifest> getProxies();

    List<AppUpdaterFactory.Rule> getAppUpdaterRules();

    List<BridgeDSL> getBridgeDSLs();

    @Nullable
    RemoteController getRemoteController();

    @Nullable
    Map<String, EmbedViewMetaInfo> getEmbedViews();

    /** A bridge extension class and the DSL names its actions are also called by. */
    class BridgeExtensionManifest {
        public final Class<? extends BridgeExtension> extensionClass;
        public final List<BridgeDSL> bridgeDSLs = new ArrayList<>();

        private BridgeExtensionManifest(Class<? extends BridgeExtension> extensionClass) {
            this.extensionClass = extensionClass;
        }

        public static BridgeExtensionManifest make(Class<? extends BridgeExtension> extensionClass) {
            return new BridgeExtensionManifest(extensionClass);
        }

        public BridgeExtensionManifest addBridgeExtensionDSL(BridgeDSL dsl) {
            bridgeDSLs.add(dsl);
            return this;
        }
    }

    /** A service the kit offers, registered as a proxy of its interface. */
    class ServiceBeanManifest<T> {
        public final Class<T> serviceClass;
        public final T service;

        public ServiceBeanManifest(Class<T> serviceClass, T service) {
            this.serviceClass = serviceClass;
            this.service = service;
        }
    }

    /** One proxy a manifest registers. */
    interface IProxyManifest {
        void register();
    }

    /** A proxy built on first use by its getter. */
    class LazyProxyManifest<T> implements IProxyManifest {
        private final Class<T> mProxyClass;
        private final RVProxy.LazyGetter<T> mGetter;

        public LazyProxyManifest(Class<T> proxyClass, RVProxy.LazyGetter<T> getter) {
            mProxyClass = proxyClass;
            mGetter = getter;
        }

        @Override
        public void register() {
            RVProxy.setLazy(mProxyClass, mGetter);
        }
    }
}
