/*
 * Declares this kit's contributions to the Ariver integration: three bridge extensions with one
 * action each, three extension classes bound to interface names, and lazily built proxy
 * implementations for config, transport, storage, files, images, monitoring and remote logging.
 * The framework reads these through the RVManifest getters, and every other getter returns null.
 * getProxies has a side effect beyond building its list, because in the main process it also
 * starts AppInfoSyncCenter.
 */
package com.alibaba.triver.kit.alibaba;

import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.extensions.CustomServerMsgExtension;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.jsapi.logging.TRVMonitor;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.v8worker.JSApiCachePoint;
import com.alibaba.triver.appinfo.core.AppInfoSyncCenter;
import com.alibaba.triver.appinfo.storage.TriverDBProxy;
import com.alibaba.triver.extensions.CustomServerMessageImpl;
import com.alibaba.triver.kit.alibaba.api.AlibabaPriTitleBarBridge;
import com.alibaba.triver.kit.alibaba.deviceCache.TRSystemInfoCachePoint;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchBridge;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.RVFileAbilityProviderImpl;
import com.alibaba.triver.kit.alibaba.proxy.RemoteLogProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TBDBProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverAppMonitorProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverRVConfigService;
import com.alibaba.triver.kit.alibaba.proxy.TriverTransportImpl;
import com.alibaba.triver.kit.alibaba.proxy.UserInfoExtensionImpl;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.bridge.NewContentBridge;
import com.alibaba.triver.trace.IRemoteLogProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlibabaManifest implements RVManifest, Serializable {

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // All three bridges follow the same shape. One BridgeExtensionManifest is made per bridge
        // class, and a single BridgeDSL repeats the action name as its first two arguments, with
        // "tb" and "invoke" as the rest; a new action can copy this pattern.
        List<BridgeExtensionManifest> bridgeExtensionManifestList = new ArrayList<>();
        BridgeExtensionManifest titleBarBridge = BridgeExtensionManifest.make(AlibabaPriTitleBarBridge.class);
        titleBarBridge.addBridgeExtensionDSL(new BridgeDSL("showMenuTip", "showMenuTip", "tb", "invoke"));
        bridgeExtensionManifestList.add(titleBarBridge);

        BridgeExtensionManifest dsfgBridge = BridgeExtensionManifest.make(TriverDataPrefetchBridge.class);
        dsfgBridge.addBridgeExtensionDSL(new BridgeDSL("getPrefetchData", "getPrefetchData", "tb", "invoke"));
        bridgeExtensionManifestList.add(dsfgBridge);

        BridgeExtensionManifest newContentBridge = BridgeExtensionManifest.make(NewContentBridge.class);
        newContentBridge.addBridgeExtensionDSL(new BridgeDSL("getSwitchValue", "getSwitchValue", "tb", "invoke"));
        bridgeExtensionManifestList.add(newContentBridge);
        return bridgeExtensionManifestList;
    }


    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> infoList = new ArrayList<>();
        // Each entry passes "ariver", the implementing class and a one-element list of interface
        // names, all given as getName() strings, so renaming a class through the IDE keeps these
        // entries in step.
        ExtensionMetaInfo extension = new ExtensionMetaInfo("ariver", UserInfoExtensionImpl.class.getName(), Collections.singletonList(IUserInfoExtension.class.getName()));
        infoList.add(extension);

        // Only this entry adds a fourth argument, App.class; the other two entries leave it out.
        infoList.add(new ExtensionMetaInfo("ariver", TRSystemInfoCachePoint.class.getName(), Collections.<String>singletonList(JSApiCachePoint.class.getName()),
            App.class));

        ExtensionMetaInfo customServerMessage = new ExtensionMetaInfo("ariver", CustomServerMessageImpl.class.getName(),
                Collections.singletonList(CustomServerMsgExtension.class.getName()));
        infoList.add(customServerMessage);
        return infoList;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        // This returns null rather than an empty list. The access controller, updater rules,
        // bridge DSL, remote controller and embed view getters below do the same.
        return null;
    }

    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Override
    public List<IProxyManifest> getProxies() {
        // Each LazyProxyManifest pairs an interface class with a LazyGetter, so the implementation
        // is not built while this list is assembled. Each get() call here creates a new instance.
        List<IProxyManifest> proxies = new ArrayList<>();
        proxies.add(new LazyProxyManifest<>(IConfigProxy.class, new RVProxy.LazyGetter<IConfigProxy>() {
            @Override
            public IConfigProxy get() {
                return new ConfigProxy();
            }
        }));
        proxies.add(new LazyProxyManifest<>(RVConfigService.class, new RVProxy.LazyGetter<RVConfigService>() {
            @Override
            public RVConfigService get() {
                return new TriverRVConfigService();
            }
        }));
        proxies.add(new LazyProxyManifest<>(IImageProxy.class, new RVProxy.LazyGetter<IImageProxy>() {
            @Override
            public IImageProxy get() {
                return new ImageProxyImpl();
            }
        }));
        // This entry spells out the type argument where the others let the diamond infer it; the
        // resulting manifest type is the same.
        proxies.add(new LazyProxyManifest<RVTransportService>(RVTransportService.class, new RVProxy.LazyGetter<RVTransportService>() {
            @Override
            public RVTransportService get() {
                return new TriverTransportImpl();
            }
        }));
        proxies.add(new LazyProxyManifest<>(TriverDBProxy.class, new RVProxy.LazyGetter<TriverDBProxy>() {
            @Override
            public TriverDBProxy get() {
                return new TBDBProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest<>(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new RVFileAbilityProviderImpl();
            }
        }));
        // TriverAppMonitorProxyImpl is registered here as ITriverAppMonitorProxy and again below
        // as TRVMonitor. Each registration has its own getter, so each one constructs its own
        // object.
        proxies.add(new LazyProxyManifest<>(ITriverAppMonitorProxy.class, new RVProxy.LazyGetter<ITriverAppMonitorProxy>() {
            @Override
            public ITriverAppMonitorProxy get() {
                return new TriverAppMonitorProxyImpl();
            }
        }));


        // These last three entries use the raw LazyProxyManifest type, so the compiler does not
        // check the getter's type against the interface class. A mismatch would only surface when
        // the proxy is used.
        proxies.add(new LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new RVFileAbilityProviderImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(IRemoteLogProxy.class, new RVProxy.LazyGetter<IRemoteLogProxy>() {
            @Override
            public IRemoteLogProxy get() {
                return new RemoteLogProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(TRVMonitor.class, new RVProxy.LazyGetter<TRVMonitor>() {
            @Override
            public TRVMonitor get() {
                return new TriverAppMonitorProxyImpl();
            }
        }));



        // The init runs on every call to getProxies, before the list is returned, and only in the
        // main process. RVEnvironmentService must already be resolvable through RVProxy by then,
        // since it is not among the proxies built here.
        if (ProcessUtils.isMainProcess()) {
            AppInfoSyncCenter.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }

        return proxies;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        return null;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Nullable
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

}
