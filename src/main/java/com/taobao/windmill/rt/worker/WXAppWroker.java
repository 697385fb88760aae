/*
 * Weex-side AppWorker that forwards context creation and framework initialisation to the
 * WMLBridgeManager singleton. Interface methods call public overloads taking an ExecuteCallback
 * and pass null for it. The script, messaging, terminate and lifecycle methods have empty bodies,
 * so they do nothing here.
 */
package com.taobao.windmill.rt.worker;

import com.taobao.windmill.bridge.ExecuteCallback;
import com.taobao.windmill.bridge.WMLBridgeManager;

import java.util.Map;

/**
 * Weex adapter AppWorker
 *
 */
public class WXAppWroker implements AppWorker {
    @Override
    public void createContext(String appId, String contextId, Map<String, Object> env) {
        // Delegates to the four-argument overload with a null callback.
        this.createContext(appId, contextId, env, null);
    }

    public void createContext(String appId, String contextId, Map<String, Object> env, ExecuteCallback callback) {
        WMLBridgeManager.getInstance().createContext(appId, contextId, env, callback);
    }

    @Override
    public void initFramework(String appId, String type, String script, Map<String, Object> params) {
        // Delegates with a null callback; the bridge manager receives every other argument
        // unchanged.
        this.initFramework(appId, type, script, params, null);
    }

    public void initFramework(String appId, String type, String script, Map<String, Object> params, ExecuteCallback callback) {
        WMLBridgeManager.getInstance().initAppFramework(appId, type, script, params, callback);
    }

    @Override
    public void execJs(String script) {

    }

    @Override
    public void onMessage() {

    }

    @Override
    public void postMessage() {

    }

    @Override
    public void terminate() {

    }

    @Override
    public void onLifecycleCallback() {

    }
}
