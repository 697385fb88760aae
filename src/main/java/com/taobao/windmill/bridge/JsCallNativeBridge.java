package com.taobao.windmill.bridge;

/**
 * What the JS engine calls on the native side: a bridge call by module and method name, or a
 * message posted from the app worker.
 */
public interface JsCallNativeBridge {

    Object dispatchMessage(String instance, String module, String method, String params);

    void postMessage(String instance, String message);
}
