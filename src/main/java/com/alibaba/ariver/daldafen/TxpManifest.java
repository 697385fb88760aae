/*
 * Lists what this app adds to the mini-app host: ten bridge extension classes, three extension
 * implementations each bound to one extension-point interface, and eight proxy implementations
 * each bound to its interface. The host reads these lists through the RVManifest methods. The
 * remaining methods return null for service beans, access control, app update rules, bridge DSLs,
 * the remote controller and embedded views.
 */
package com.alibaba.ariver.daldafen;

import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.commonability.device.jsapi.clipboard.RVClipboardProxy;
import com.alibaba.ariver.daldafen.proxyimpl.BackKeyDownPointImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpClipBoardProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpAppStartPointImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpConfigProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpFeedbackProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpIEBizProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpLogProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpRouterProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpShareProxyImpl;
import com.alibaba.ariver.daldafen.proxyimpl.TxpTriverLogProxyImpl;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.pay.StdTradePayBridgeExtension;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationBridgeExtension;
import com.alibaba.triver.alibaba.api.ucc.UccBridgeExtension;
import com.alibaba.triver.ebiz.api.EBizCapabilityBridgeExtension;
import com.alibaba.triver.kit.alibaba.api.ShareBridgeExtension;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchBridge;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.ILogProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.taobao.android.miniimage.AriverImageExtension;
import com.taobao.android.minivideo.AriverVideoExtension;
import com.taobao.android.unipublish.AdvanceMediaAriverExtension;
import com.taobao.android.unipublish.TaopaiShootAriverExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's own part of the mini-app host, loaded after the kits' manifests so that its proxies
 * replace theirs: its config, router, log, share, feedback, feedback-log, clipboard and transport
 * proxies, its e-commerce, app-start (which keeps the app's own mini-app in TxpAppCache) and back-key
 * extensions, and the bridge extensions it ships (pay, location, account
 * binding, e-commerce, data prefetch, share, image, video and publishing).
 */
public class TxpManifest implements RVManifest {

    /**
     * Each bridge is listed by class through BridgeExtensionManifest.make, and a new list is built
     * on every call.
     */
    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> bridges = new ArrayList<>();
        bridges.add(BridgeExtensionManifest.make(StdTradePayBridgeExtension.class));
        bridges.add(BridgeExtensionManifest.make(AlibabaOpenLocationBridgeExtension.class));
        bridges.add(BridgeExtensionManifest.make(UccBridgeExtension.class));
        bridges.add(BridgeExtensionManifest.make(EBizCapabilityBridgeExtension.class));
        // the kit's own manifest (AlibabaManifest) is not in this build: the kit's prefetch and share bridges are listed here
        bridges.add(BridgeExtensionManifest.make(TriverDataPrefetchBridge.class));
        bridges.add(BridgeExtensionManifest.make(ShareBridgeExtension.class));
        bridges.add(BridgeExtensionManifest.make(AriverImageExtension.class));
        bridges.add(BridgeExtensionManifest.make(AriverVideoExtension.class));
        bridges.add(BridgeExtensionManifest.make(TaopaiShootAriverExtension.class));
        bridges.add(BridgeExtensionManifest.make(AdvanceMediaAriverExtension.class));
        return bridges;
    }

    /**
     * Every entry has the same first argument, and binds one implementation class to the single
     * extension-point interface in its one-element list. Both are given as class names, not
     * instances.
     */
    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> extensions = new ArrayList<>();
        // The e-commerce proxy is registered as an extension of IEBizProxy rather than among the
        // proxies below.
        extensions.add(new ExtensionMetaInfo("daldafen", TxpIEBizProxyImpl.class.getName(),
                Collections.singletonList(IEBizProxy.class.getName())));
        extensions.add(new ExtensionMetaInfo("daldafen", TxpAppStartPointImpl.class.getName(),
                Collections.singletonList(AppStartPoint.class.getName())));
        extensions.add(new ExtensionMetaInfo("daldafen", BackKeyDownPointImpl.class.getName(),
                Collections.singletonList(BackKeyDownPoint.class.getName())));
        return extensions;
    }

    /**
     * Returns null: this manifest supplies no service beans.
     */
    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }

    /**
     * Returns null: this manifest supplies no access controller.
     */
    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    /**
     * Each proxy is given as its interface plus a constructor reference. No implementation object
     * is built while this list is made; it is built only when the manifest calls the factory.
     */
    @Override
    public List<IProxyManifest> getProxies() {
        List<IProxyManifest> proxies = new ArrayList<>();
        proxies.add(new LazyProxyManifest<IConfigProxy>(IConfigProxy.class, TxpConfigProxyImpl::new));
        proxies.add(new LazyProxyManifest<IRouterProxy>(IRouterProxy.class, TxpRouterProxyImpl::new));
        // The host logger's proxy (RVLogger.Proxy) and the kit's ILogProxy are two separate
        // interfaces, filled by two separate classes.
        proxies.add(new LazyProxyManifest<RVLogger.Proxy>(RVLogger.Proxy.class, TxpTriverLogProxyImpl::new));
        proxies.add(new LazyProxyManifest<IShareProxy>(IShareProxy.class, TxpShareProxyImpl::new));
        proxies.add(new LazyProxyManifest<IFeedbackProxy>(IFeedbackProxy.class, TxpFeedbackProxyImpl::new));
        proxies.add(new LazyProxyManifest<ILogProxy>(ILogProxy.class, TxpLogProxyImpl::new));
        proxies.add(new LazyProxyManifest<RVClipboardProxy>(RVClipboardProxy.class, TxpClipBoardProxyImpl::new));
        // The transport service is registered among the proxies, bound to RVTransportService like
        // the others.
        proxies.add(new LazyProxyManifest<RVTransportService>(RVTransportService.class, TriverTransportImpl::new));
        return proxies;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        // Returns null: no app update rules.
        return null;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        // Returns null: no bridge DSLs.
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        // Returns null: no remote controller.
        return null;
    }

    @Nullable
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        // Returns null: no embedded views.
        return null;
    }
}
