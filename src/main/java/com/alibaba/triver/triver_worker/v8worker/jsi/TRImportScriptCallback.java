/*
 * Resolves the script text that a V8 worker asks to import, checking several sources in turn. When
 * no app is bound, bundled worker and security-patch scripts come from the in-memory appx package
 * and plugin scripts from a plugin extension point. In every case the base class loader is tried
 * next, and only a null result from it triggers the fallback lookup in ResourceFallbackCenter. The
 * app reference can be replaced later through setApp, which changes which of these paths later
 * calls take.
 */
package com.alibaba.triver.triver_worker.v8worker.jsi;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.ariver.v8worker.ImportScriptsCallback;
import com.alibaba.ariver.v8worker.V8Worker;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.utils.AppxLoadUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.triver_worker.v8worker.GetShopPluginResourcePoint;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TRImportScriptCallback extends ImportScriptsCallback {

    public static final String APPX_RES_URL_PREX = "https://appx/";
    public static final String APPX_SECURITY_PATH_URL = "https://appx/security-patch.min.js";
    /**
     * Null until an app is bound; loadResource and retryGetResource both branch on it.
     */
    private App app;
    private V8Worker worker;

    public TRImportScriptCallback(App app, V8Worker worker) {
        super(app, worker);
        this.app = app;
        this.worker = worker;
    }

    private String getPluginIdByUrl(String url) {
        if (url == null) {
            return null;
        }
        // For "x/__plugins__/p1/index.worker.js" the split gives [..., "p1", "index.worker.js"],
        // so the second-to-last segment "p1" is returned; URLs with fewer than three segments
        // yield null.
        String[] parts = url.split("/");
        if (parts.length < 3) {
            return null;
        }
        return parts[parts.length - 2];
    }

    private boolean isPluginUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.contains("__plugins__/");
    }

    /**
     * Called only after the base loader returned null, and returns null whenever app is null or no
     * branch finds content.
     */
    private String retryGetResource(String url) {
        String realUrl = url;
        if (app != null) {
            // Shop apps check three cases in order: plugin URLs, the worker's own id, then appx
            // URLs; only this branch reports missing content to the monitor.
            if (TRiverUrlUtils.isShop(app)) {
                if (isPluginUrl(url)) {
                    String pluginId = getPluginIdByUrl(url);
                    String pluginWorker = ResourceFallbackCenter.getPluginResource(pluginId, "index.worker.js");
                    // Empty or suspiciously short content (under 100 characters) is reported but
                    // still returned, so the caller may receive an empty or null script.
                    if (TextUtils.isEmpty(pluginWorker) || pluginWorker.length() < 100) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("resourceUrl", url);
                        RVProxy.get(RVMonitor.class).error(null, "RV_APP_PREPARE_ERROR", "店铺-白屏4", "页面资源丢失，页面白屏", new HashMap<>(), params);
                    }
                    return pluginWorker;
                } else if (url.equals(worker.getWorkerId())) {
                    String worker = ResourceFallbackCenter.getTemplatePkgResource("index.worker.js");
                    if (worker == null) {
                        worker = ResourceFallbackCenter.readAssert("shop.index.worker.js");
                    }
                    if (TextUtils.isEmpty(worker) || worker.length() < 100) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("resourceUrl", "index.worker.js");
                        RVProxy.get(RVMonitor.class).error(null, "RV_APP_PREPARE_ERROR", "店铺-白屏5", "页面资源丢失，页面白屏", new HashMap<>(), params);
                    }
                    return worker;
                } else if (url.startsWith(APPX_RES_URL_PREX)) {
                    if (url.contains("#")) {
                        realUrl = url.split("#")[0];
                    }
                    String res = ResourceFallbackCenter.getAppxAssertResource(realUrl);
                    if (res != null) {
                        return res;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("resourceUrl", realUrl);
                    // After reporting, control falls through to the final return of null.
                    RVProxy.get(RVMonitor.class).error(null, "RV_APP_PREPARE_ERROR", "店铺-白屏6", "页面资源丢失，页面白屏", new HashMap<>(), params);
                }
            } else {
                // Non-shop apps get only the appx fallback, with no error report when it misses.
                if (url.startsWith(APPX_RES_URL_PREX)) {
                    if (url.contains("#")) {
                        realUrl = url.split("#")[0];
                    }
                    String res = ResourceFallbackCenter.getAppxAssertResource(realUrl);
                    if (res != null) {
                        return res;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String loadResource(String url) {
        // With no app bound, only these two exact URLs and plugin URLs get special handling;
        // anything else goes straight to the base loader.
        if (app == null) {
            if (url.equals("https://appx/af-appx.worker.min.js") || url.equals(APPX_SECURITY_PATH_URL)) {
                try {
                    ResourcePackage resourcePackage = AppxLoadUtils.getAppxPackageFromRAM();
                    if (resourcePackage instanceof AppxResourcePackage) {
                        Resource resource = ((AppxResourcePackage) resourcePackage).get(new ResourceQuery(url));
                        // The package hash is recorded on the worker before the resource is
                        // checked, so it is set even when the query finds nothing.
                        if (worker instanceof TRVJSIWorker) {
                            ((TRVJSIWorker) worker).setAppxVersionHashCode(resourcePackage.hashCode());
                        }
                        if (resource != null) {
                            // Bytes are decoded as UTF-8; the catch below only covers an
                            // unsupported charset name.
                            return new String(resource.getBytes(), "utf-8");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (isPluginUrl(url)) {
                try {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "get plugin url : " + url);
                    String pluginId = getPluginIdByUrl(url);
                    // Any exception here, including when no extension is registered, is caught and
                    // printed, and loading continues with the base loader.
                    String js = ExtensionPoint.as(GetShopPluginResourcePoint.class).nullable().create().getPluginWorkerIndexJs(pluginId);
                    if (js != null) {
                        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "plugin : " + pluginId + " loaded");
                        return js;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every path that has not returned yet reaches the base loader first, and the fallback
        // lookup runs only when it yields null.
        String res = super.loadResource(url);
        if (res == null) {
            res = retryGetResource(url);
        }
        // A debug-only toast marks that a prefetch script was resolved.
        if (res != null && url.endsWith("prefetch.js")) {
            TRiverUtils.toastInDebug("prefetch js");
        }
        return res;
    }

    @Override
    public void setApp(App app) {
        // The local copy must be updated along with the base class, since this class reads its own
        // field rather than the parent's.
        super.setApp(app);
        this.app = app;
    }
}
