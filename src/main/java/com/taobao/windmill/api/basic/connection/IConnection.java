package com.taobao.windmill.api.basic.connection;

/**
 * The device's network connection as the connection bridge reports it.
 */
public interface IConnection {

    /** "wifi", "2g", "3g", "4g", "unknown" or "none". */
    String getType();

    /** The fastest downlink of the current network type, in Mbps. */
    double getDownlinkMax();

    void addNetworkChangeListener(OnNetworkChangeListener listener);

    interface OnNetworkChangeListener {
        void onNetworkChange();
    }
}
