package com.alibaba.dingtalk.accs;

/**
 * The dingtalk channel over ACCS: listeners hear connection changes, data by tag and failed
 * sends.
 */
public interface Connection {

    void registerListener(Listener listener);

    /** Sends the data under the tag; returns the data id. */
    String sendData(String tag, byte[] data);

    void unregisterListener(Listener listener);

    enum Status {
        INIT,
        CONNECTED,
        DISCONNECTED
    }

    interface Listener {
        void onConnected();

        void onDisconnected();

        void onReceived(String tag, byte[] data);

        void onSendDataError(String tag, String dataId, int errorCode);
    }
}
