// Stand-in for windmill's native JS engine bridge: keeps each app's scripts and messages and hands JS calls to the JsCallNativeBridge by name; runs no script.
package com.taobao.windmill.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native JS engine bridge. It keeps one context per app id (the framework and
 * worker scripts given to it, the messages the pages post to the worker, and the messages native
 * code sends back to JS), runs no script, and hands JS-side calls to the JsCallNativeBridge by
 * module and method name, the way the engine does.
 */
public class WMLBridgeManager {

    private static volatile WMLBridgeManager sInstance;

    private JsCallNativeBridge mJsCallNativeBridge;
    private final Map<String, AppContext> mContexts = new ConcurrentHashMap<>();

    /** What the engine holds for one app. */
    public static class AppContext {
        public final List<String> scripts = new ArrayList<>();
        public final List<Map<String, Object>> workerMessages = new ArrayList<>();
        public final List<Message> jsMessages = new ArrayList<>();
        public Map<String, Object> env;
    }

    /** A message sent from native to the JS side of one client (page, "AppWorker" or "Global"). */
    public static class Message {
        public final String clientId;
        public final Map<String, Object> data;

        Message(String clientId, Map<String, Object> data) {
            this.clientId = clientId;
            this.data = data;
        }
    }

    public static WMLBridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (WMLBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new WMLBridgeManager();
                }
            }
        }
        return sInstance;
    }

    public void setJsCallNativeBridge(JsCallNativeBridge bridge) {
        mJsCallNativeBridge = bridge;
    }

    /** The stand-in engine needs no native library, so it is ready once built. */
    public boolean isBridgeInit() {
        return true;
    }

    private AppContext context(String appId) {
        AppContext context = mContexts.get(appId);
        if (context == null) {
            context = new AppContext();
            mContexts.put(appId, context);
        }
        return context;
    }

    public void createContext(String appId, String contextId, Map<String, Object> env, ExecuteCallback callback) {
        if (callback != null) {
            callback.beforeExecute();
        }
        AppContext context = context(appId);
        context.env = env;
        if (contextId != null) {
            context.scripts.add(contextId);
        }
        if (callback != null) {
            callback.afterExecute(true);
        }
    }

    public void initAppFramework(String appId, String type, String script, Map<String, Object> params, ExecuteCallback callback) {
        if (callback != null) {
            callback.beforeExecute();
        }
        AppContext context = context(appId);
        if (params != null) {
            context.env = params;
        }
        if (type != null) {
            context.scripts.add(type);
        }
        if (callback != null) {
            callback.afterExecute(true);
        }
    }

    /** No script runs here, so there is no result. */
    public String execJsOnAppWithResult(String appId, String code, Object extra) {
        return null;
    }

    public void destroyAppContext(String appId) {
        if (appId != null) {
            mContexts.remove(appId);
        }
    }

    /** A page posts a message to the app worker. */
    public void onMessage(String appId, String clientId, Map<String, Object> message) {
        if (appId == null) {
            return;
        }
        AppContext context = context(appId);
        synchronized (context) {
            context.workerMessages.add(message);
        }
    }

    /** Native code sends a callback or event to the JS side of a client. */
    public void receiveMessage(String appId, String clientId, Map<String, Object> data) {
        if (appId == null) {
            return;
        }
        AppContext context = context(appId);
        synchronized (context) {
            context.jsMessages.add(new Message(clientId, data));
        }
    }

    /**
     * The JS side of a client (a page id, or "AppWorker") calls a bridge: message is the JSON call
     * ({"method":"bridge.method","params":{...}}); the result comes back through receiveMessage
     * under callbackId, or as the return value.
     */
    public Object callNative(String appId, String clientId, String message, String callbackId) {
        if (mJsCallNativeBridge == null) {
            return null;
        }
        return mJsCallNativeBridge.dispatchMessage(appId, clientId, message, callbackId);
    }

    public AppContext getAppContext(String appId) {
        return mContexts.get(appId);
    }
}
