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
     * Serves a mini-app package (its app.info.json, app.config.json and an empty app.js) from this
     * machine and opens it in the app's container as a developer's debug link does; returns the
     * container once the launch has built the app's runtime, or after 10 s.
     */
    public static com.taobao.windmill.bundle.WMLActivity launch(String appInfo, String appConfig) throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            String[][] files = {{"app.info.json", appInfo}, {"app.config.json", appConfig}, {"app.js", ""}};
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
            android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                    com.taobao.windmill.bundle.WMLActivity.class)
                    .putExtra("orgUrl", "http://localhost:" + server.getAddress().getPort() + "/app.zip")
                    .putExtra("debugMode", true);
            com.taobao.windmill.bundle.WMLActivity container = org.robolectric.Robolectric.buildActivity(
                    com.taobao.windmill.bundle.WMLActivity.class, intent).setup().get();
            for (int i = 0; i < 200 && (container.getRuntimeInstance() == null || container.getAppInfo() == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return container;
        } finally {
            server.stop(0);
        }
    }
}
