package com.taobao.windmill.bridge;

/**
 * Starts the JS engine bridge once at app start.
 */
public class DefaultWMLBridge {

    public static void init() {
        WMLBridgeManager.getInstance();
    }
}
