package com.privivel.preference.core;

/**
 * Holds one process-wide UriRouter, built once from the first authority passed in.
 */
public class KVEnv {

    private static UriRouter router;

    public static void init(String authority) {
        // A second init with a different authority is ignored, so the first authority wins.
        if (router == null) {
            router = new UriRouter();
            router.init(authority);
        }
    }

    static boolean isInit() {
        return (router != null);
    }

    static UriRouter getRouter() {
        if (router == null) {
            throw new RuntimeException("KVEnv has not init, please invoke KVEnv.init() before use");
        }

        return router;
    }
}
