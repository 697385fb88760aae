/*
 * Serves a shop page's core HTML, JS and plugin scripts from local fallback sources whenever the
 * inherited WebView client returns no response for a request. shouldInterceptRequest tries the
 * parent first and, only on a null result, routes the URL by pattern to getIndexHtml, getPluginJS,
 * getIndexJs or the prefixed framework-resource branch. Missing or empty resources are reported
 * through RVMonitor, and a missing plugin script also triggers downgrad2Weex, which opens a
 * configured alternative shop URL and exits the current app.
 */
package com.alibaba.triver.triver_render.render;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShopWVWebViewClient extends WVWebViewClient {

    /**
     * URLs under this prefix are served from the fallback center's bundled framework resources
     * rather than the network.
     */
    private static final String APPX_RES_URL_PREX="https://appx/";

    public ShopWVWebViewClient(Context context, Page page, Render render) {
        super(context, page, render);
    }

    private boolean isPluginUrl(String url) {
        if (url == null) return false;
        return url.contains("__plugins__/");
    }

    /**
     * Returns the second-to-last path segment; for a URL ending in "__plugins__/p1/index.js" that
     * is "p1", and fewer than three segments gives null.
     */
    private String getPluginIdByUrl(String url) {
        if (url == null) return null;
        String[] items = url.split("/");
        if (items.length < 3) return null;
        return items[items.length - 2];
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Only an exact match on the index.js address is logged here, before any interception
        // work, marking when the script request starts.
        if ("https://hybrid.miniapp.taobao.com/index.js".equals(request.getUrl().toString())) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "start request index Js resource");
        }
        WebResourceResponse resp = super.shouldInterceptRequest(webView, request);
        String url = request.getUrl().toString();
        if (resp == null && !TextUtils.isEmpty(url)) {
            // Order matters: a URL containing "__plugins__/" is served as a plugin script even if
            // it would also match the later index.js or framework prefixes.
            if (url.startsWith("https://hybrid.miniapp.taobao.com/index.html")) {
                return getIndexHtml();
            } else if (isPluginUrl(url)) {
                return getPluginJS(url);
            } else if (url.startsWith("https://hybrid.miniapp.taobao.com/index.js")) {
                return getIndexJs();
            } else if(url.startsWith(APPX_RES_URL_PREX)){
                // Everything from the first "#" on is dropped, so "x.js#top" is looked up as
                // "x.js".
                if(url.contains("#")){ // 去掉#及#后面的内容
                    url = url.split("#")[0];
                }
                String webRespByString = ResourceFallbackCenter.getAppxAssertResource(url);
                // The component scripts are appended only to a non-empty af-appx.min.js, so both
                // load as one response.
                if(url.startsWith("https://appx/af-appx.min.js")&&!TextUtils.isEmpty(webRespByString)){
                    webRespByString+= ComponentJsCache.readComponentJsInWebViewResource();
                }
                // The MIME type comes from the URL's extension, which is why the fragment was
                // stripped first.
                return ResourceFallbackCenter.getWebRespByString(webRespByString, FileUtils.getMimeType(url), "utf-8");
            }

        }

        return resp;
    }

    private String getTemplateResource(String fileName){
        return  ResourceFallbackCenter.getTemplatePkgResource(fileName);
    }

    private WebResourceResponse getIndexHtml() {
        String resource = getTemplateResource("index.html");
        // The bundled asset is tried only when the template package returns null; an empty string
        // is kept as is and then reported below.
        if (resource == null) {
            resource = ResourceFallbackCenter.readAssert("shop.index.html");
        }
        // The error is reported, but a response is still built from the empty or null content.
        if (TextUtils.isEmpty(resource)) {
            Map<String, Object> error = new HashMap<>();
            RVProxy.get(RVMonitor.class).error(getPage(), "RV_APP_PREPARE_ERROR",
                    "店铺-白屏3", "index.html 资源丢失，页面白屏",
                    new HashMap<String, String>(),
                    error);

        }
        return ResourceFallbackCenter.getWebRespByString(resource, "text/html", "utf-8");
    }



    /**
     * Looks up the plugin's index.js by the id taken from the URL's path.
     */
    private WebResourceResponse getPluginJS(String resourceUrl) {
        String resource = ResourceFallbackCenter.getPluginResource(getPluginIdByUrl(resourceUrl),"index.js");
        // Content shorter than 100 characters is treated the same as missing content.
        if (TextUtils.isEmpty(resource) || resource.length() < 100) {
            Map<String, Object> error = new HashMap<>();
            error.put("resourceUrl", resourceUrl);
            RVProxy.get(RVMonitor.class).error(null, "RV_APP_PREPARE_ERROR",
                    "店铺-白屏2", "index.plugin.js 资源丢失，页面白屏",
                    new HashMap<String, String>(),
                    error);
            if(!downgrad2Weex()){
                return ResourceFallbackCenter.getWebRespByString(resource, "application/javascript", "utf-8");
            }
        }
        return ResourceFallbackCenter.getWebRespByString(resource, "application/javascript", "utf-8");
    }

    private WebResourceResponse getIndexJs() {
        String resource = getTemplateResource("index.js");
        if (resource == null) {
            resource = ResourceFallbackCenter.readAssert("shop.index.js");
        }
        if (TextUtils.isEmpty(resource)) {
            Map<String, Object> error = new HashMap<>();
            RVProxy.get(RVMonitor.class).error(getPage(), "RV_APP_PREPARE_ERROR",
                    "店铺-白屏1", "index.js资源丢失，页面白屏",
                    new HashMap<String, String>(),
                    error);
        }
        return ResourceFallbackCenter.getWebRespByString(resource, "application/javascript", "utf-8");
    }

    /**
     * Returns true only once the alternative URL has been opened; any Throwable before that leaves
     * the result false.
     */
    private boolean downgrad2Weex() {
        boolean hasDowngrade = false;
        try {
            App app = TRiverUtils.getAppByNode(getPage());
            if (app == null) {
                return hasDowngrade;
            }
            LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(app);
            // The "shopDowngrade" point, added just below, stops a second downgrade for the same
            // app; a destroyed app is also skipped.
            if (monitorData != null && (monitorData == null || monitorData.containsKey("shopDowngrade") || app == null || app.isDestroyed())) {
                return hasDowngrade;
            }
            if (monitorData != null) {
                monitorData.addPoint("shopDowngrade");
            }
            String downgradeShopUrl = TBShopOrangeController.getDowngradeShopUrl();
            String appParams = TRiverUrlUtils.getUrlParams(app);
            // Both a configured URL and the app's URL parameters are required; the result is
            // configured URL + "&" + those parameters.
            if (!TextUtils.isEmpty(downgradeShopUrl) && !TextUtils.isEmpty(appParams)) {
                String downgradeUrl = downgradeShopUrl + "&" + TRiverUrlUtils.getUrlParams(app);
                RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                if (environmentService == null) {
                    return hasDowngrade;
                }
                Context currentActivity = null;
                // The top activity is preferred so the router can open the page from it; the
                // application context is used once that activity has been collected.
                WeakReference<Activity> activity = environmentService.getTopActivity();
                if (activity != null && activity.get() != null) {
                    currentActivity = activity.get();
                } else {
                    currentActivity = environmentService.getApplicationContext();
                }
                RVLogger.e("ShopWVWebViewClient", "downgradeUrl: " + downgradeUrl);
                // The "_ariver_appid" parameter name is rewritten to "ariver_appid" before
                // opening, then the current app is closed so only the alternative page remains.
                RVProxy.get(IRouterProxy.class).openURL(currentActivity, null, downgradeUrl.replace("_ariver_appid", "ariver_appid"), null, new Bundle());
                if (app != null && !app.isDestroyed()) {
                    app.exit();
                }
                hasDowngrade = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasDowngrade;
    }
}
