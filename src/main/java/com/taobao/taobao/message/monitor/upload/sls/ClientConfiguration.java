package com.taobao.taobao.message.monitor.upload.sls;

/**
 * Time limits and retries of the log service client.
 */
public class ClientConfiguration {

    public int connectionTimeout = 15 * 1000;
    public int socketTimeout = 15 * 1000;
    public int maxErrorRetry = 2;

    public static ClientConfiguration defaultConfiguration() {
        return new ClientConfiguration();
    }
}
