/*
 * Mutable pair of the WebSocket URL, set before connecting, and the device id, filled in only
 * after a matching handshake. Both stay null until set.
 */
package com.alibaba.ariver.tools.core;

public class RVToolsNetWorkConfig {

    private String webSocketUrl;

    private String mDeviceId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getWebSocketUrl() {
        return webSocketUrl;
    }

    public void setWebSocketUrl(String webSocketUrl) {
        this.webSocketUrl = webSocketUrl;
    }
}
