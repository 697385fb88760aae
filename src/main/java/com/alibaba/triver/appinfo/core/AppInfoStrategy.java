package com.alibaba.triver.appinfo.core;

/**
 * How a cached app info may be used: as it is (NONE), after a request that the start waits for
 * (SYNC_LOAD), or at once while a request refreshes it (ASYNC_LOAD).
 */
public enum AppInfoStrategy {
    NONE("none"),
    SYNC_LOAD("syncLoad"),
    ASYNC_LOAD("asyncLoad");

    private final String name;

    AppInfoStrategy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
