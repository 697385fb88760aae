/*
 * Base class for listeners of ACCS long-connection changes. ConnectInfo carries one change.
 */
package com.taobao.message.kit.util;

/**
 * ACCS 长连接状态变化的回调，经 AccsCallbackManager 分发
 */
public abstract class AccsCallBack {

    public abstract void onConnectChange(ConnectInfo connectInfo);

    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        /**
         * Not set by the constructor, so it stays false until the caller assigns it.
         */
        public boolean connected;
        public int errorCode;
        public String errordetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost, int errorCode, String errordetail) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
            this.errorCode = errorCode;
            this.errordetail = errordetail;
        }

        @Override
        public String toString() {
            // Prints only host, connected and errorCode.
            return "ConnectInfo{host='" + host + "', connected=" + connected + ", errorCode=" + errorCode + '}';
        }
    }
}
