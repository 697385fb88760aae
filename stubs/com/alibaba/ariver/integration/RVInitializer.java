// Stand-in for the Ariver host start: registers the environment, the executors (UI on the main looper, the rest on one pool), the app manager (apps by start token, from RVMain) and the host's own JS APIs (the clipboard), and loads the kits' manifests in order (a later manifest's proxy replaces an earlier one's), registering their proxies, service beans, extensions, bridge extensions and DSL names with RVProxy and the ExtensionManager.
package com.alibaba.ariver.integration;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardBridgeExtension;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RVInitializer {

    private static final String TAG = "AriverInt:RVInitializer";

    @SuppressWarnings("unchecked")
    public static void init(Context context, List<RVManifest> manifests) {
        final Application appContext = (Application) context.getApplicationContext();
        if (RVProxy.get(RVEnvironmentService.class) == null) {
            RVProxy.set(RVEnvironmentService.class, () -> appContext);
        }
        if (RVProxy.get(RVExecutorService.class) == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            final ExecutorService pool = Executors.newCachedThreadPool();
            RVProxy.set(RVExecutorService.class, type -> type == ExecutorType.UI ? (Executor) main::post : pool);
        }
        if (RVProxy.get(AppManager.class) == null) {
            RVProxy.set(AppManager.class, RVMain::findAppByToken);
        }
        ExtensionManager extensionManager = ExtensionManager.getInstance();
        extensionManager.registerBridgeExtension(ClipboardBridgeExtension.class);
        for (RVManifest manifest : manifests) {
            try {
                List<RVManifest.IProxyManifest> proxies = manifest.getProxies();
                if (proxies != null) {
                    for (RVManifest.IProxyManifest proxy : proxies) {
                        proxy.register();
                    }
                }
                List<RVManifest.ServiceBeanManifest> beans = manifest.getServiceBeans(extensionManager);
                if (beans != null) {
                    for (RVManifest.ServiceBeanManifest bean : beans) {
                        RVProxy.set(bean.serviceClass, bean.service);
                    }
                }
                List<ExtensionMetaInfo> extensions = manifest.getExtensions();
                if (extensions != null) {
                    for (ExtensionMetaInfo info : extensions) {
                        extensionManager.registerExtension(info);
                    }
                }
                List<RVManifest.BridgeExtensionManifest> bridges = manifest.getBridgeExtensions();
                if (bridges != null) {
                    for (RVManifest.BridgeExtensionManifest bridge : bridges) {
                        extensionManager.registerBridgeExtension(bridge.extensionClass);
                        for (BridgeDSL dsl : bridge.bridgeDSLs) {
                            extensionManager.registerBridgeDSL(dsl);
                        }
                    }
                }
                List<BridgeDSL> dsls = manifest.getBridgeDSLs();
                if (dsls != null) {
                    for (BridgeDSL dsl : dsls) {
                        extensionManager.registerBridgeDSL(dsl);
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "load manifest " + manifest.getClass().getName() + " failed", e);
            }
        }
    }
}
