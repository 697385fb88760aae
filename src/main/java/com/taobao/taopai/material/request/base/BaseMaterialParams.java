package com.taobao.taopai.material.request.base;

/**
 * What every material request sends besides its own fields: the business line and scene set by
 * MaterialCenter.init, the client version, the timeout, and whether a cached result may answer it
 * instead of the network.
 */
public class BaseMaterialParams {

    /** The material protocol version this client speaks. */
    public static final long CLIENT_VERSION = 1;

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private static String defaultBizLine;
    private static String defaultBizScene;

    private String bizLine = defaultBizLine;
    private String bizScene = defaultBizScene;
    private int timeout = DEFAULT_TIMEOUT_MS;
    private boolean useCache = true;

    public static void setDefaults(String bizLine, String bizScene) {
        defaultBizLine = bizLine;
        defaultBizScene = bizScene;
    }

    public String getBizLine() {
        return bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public long getClientVer() {
        return CLIENT_VERSION;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
