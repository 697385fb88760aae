package com.taobao.windmill;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.render.WVAppRenderer;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Test support: plays the JS side of a web mini app. It starts an app instance of the web
 * runtime (which the app's start, AliWML through BundleContainer, has set up) and calls bridges by name through the JS engine bridge, then reads the CALLBACK message
 * that native code sends back for the call.
 */
public final class MiniAppHost {
    private static int sCallbackId;

    private MiniAppHost() {
    }

    public static AppInstance startWebApp() {
        return WMLRuntime.getInstance().createNewApp(RuntimeEnvironment.getApplication(), WMLAppType.WEB, null, null);
    }

    public static AppInstance startWeexApp() {
        return WMLRuntime.getInstance().createNewApp(RuntimeEnvironment.getApplication(), WMLAppType.WEEX, null, null);
    }

    /** Opens a web page of the app whose web view shows url; returns its page id (the client id of its calls). */
    public static String openPage(AppInstance app, String url) {
        WMLPageObject page = new WMLPageObject() {
            @Override
            public String getTemplate() {
                return null;
            }
        };
        page.bundleUrl = url;
        WVAppRenderer renderer = new WVAppRenderer(app.getContext(), page);
        app.createPage(page, renderer);
        renderer.getWebView()._loadUrl(url);
        return renderer.getPageId();
    }

    /** Calls module.method with the JSON params from the app worker; returns the callback's result, or null. */
    public static Map<String, Object> call(AppInstance app, String module, String method, String params) {
        return callFromPage(app, "AppWorker", module, method, params);
    }

    /** Like call, from the page of the given id (see openPage). */
    public static Map<String, Object> callFromPage(AppInstance app, String clientId, String module, String method, String params) {
        String callbackId = "cb" + (++sCallbackId);
        JSONObject message = new JSONObject();
        message.put("method", module + "." + method);
        message.put("params", params == null ? null : JSON.parseObject(params));
        WMLBridgeManager.getInstance().callNative(app.getInstanceId(), clientId, message.toJSONString(), callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        return result(app, callbackId);
    }

    /** Like call, for bridges that answer from another thread: waits up to 10 s for the callback. */
    public static Map<String, Object> callAndWait(AppInstance app, String module, String method, String params) throws InterruptedException {
        Map<String, Object> result = call(app, module, method, params);
        String callbackId = "cb" + sCallbackId;
        for (int i = 0; result == null && i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            result = result(app, callbackId);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> result(AppInstance app, String callbackId) {
        WMLBridgeManager.AppContext context = WMLBridgeManager.getInstance().getAppContext(app.getInstanceId());
        if (context == null) {
            return null;
        }
        Map<String, Object> found = null;
        for (WMLBridgeManager.Message m : context.jsMessages) {
            if ("CALLBACK".equals(m.data.get("action")) && callbackId.equals(m.data.get("callbackId"))) {
                found = (Map<String, Object>) m.data.get("result");
            }
        }
        return found;
    }

    public static String lastCallbackId() {
        return "cb" + sCallbackId;
    }

    /**
     * Serves a mini-app package (its app.config.json and an empty app.js) from this machine, has
     * the gateway answer the app's info with it, and opens the app's link through the app's own
     * opener; returns the container once the launch has built the app's runtime, or after 10 s.
     */
    public static com.taobao.windmill.bundle.WMLActivity launch(String appInfo, String appConfig) throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            String[][] files = {{"app.config.json", appConfig}, {"app.js", ""}};
            for (String[] file : files) {
                out.putNextEntry(new java.util.zip.ZipEntry(file[0]));
                out.write(file[1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        final byte[] body = zip.toByteArray();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            JSONObject info = JSON.parseObject(appInfo);
            info.put("zipUrl", "http://localhost:" + server.getAddress().getPort() + "/app.zip");
            mtopsdk.mtop.intf.MtopAnswers.set("mtop.taobao.miniapp.appinfo.get", "1.0",
                    "{\"data\":{\"appInfo\":" + info.toJSONString() + "}}");
            return open(info.getString("appId"));
        } finally {
            server.stop(0);
            mtopsdk.mtop.intf.MtopAnswers.set("mtop.taobao.miniapp.appinfo.get", "1.0", null);
        }
    }

    /** Opens the link of the online app with this id (its code as the app's security service encrypts it). */
    public static com.taobao.windmill.bundle.WMLActivity open(String appId) throws Exception {
        String code = com.taobao.windmill.WMLServiceManager.getService(com.taobao.windmill.service.IWMLSecurityService.class).encryptAppCode(appId + "||0");
        return openLink("https://m.duanqu.com?_wml_code=" + android.net.Uri.encode(code));
    }

    /** Opens a mini-app link through the app's opener, ContainerServiceImpl.startMiniApp, in the screen it starts. */
    public static com.taobao.windmill.bundle.WMLActivity openLink(String link) throws Exception {
        com.daldafen.lite.module.core.boot.ServiceManager.getService(com.daldafen.lite.module.container.api.IContainerService.class)
                .startMiniApp(RuntimeEnvironment.getApplication(), android.net.Uri.parse(link));
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        com.taobao.windmill.bundle.WMLActivity container = org.robolectric.Robolectric.buildActivity(
                com.daldafen.lite.module.container.business.miniapp.QnWMLActivity.class, started).setup().get();
        // until the app runs, or its launch failed (a router with no app config: the error page)
        for (int i = 0; i < 200 && container.getRuntimeInstance() == null && (container.getRouter() == null || container.getManifest() != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    /** The first view of this type in the tree under root (such as a page's web view), or null. */
    public static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
