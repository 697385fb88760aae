/*
 * getType maps the active network from ConnectivityManager to a string, splitting mobile networks
 * by radio subtype, and getDownlinkMax turns that string into a speed. Added listeners are kept in
 * a copy-on-write list and all called on every connectivity broadcast, from one receiver
 * registered on the application context when the first listener is added.
 */
package com.taobao.windmill.api.basic.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the connection from ConnectivityManager and tells listeners when it changes.
 */
public class DefaultConnection implements IConnection {
    static final String TYPE_WIFI = "wifi";
    static final String TYPE_2G = "2g";
    static final String TYPE_3G = "3g";
    static final String TYPE_4G = "4g";
    static final String TYPE_NONE = "none";
    static final String TYPE_UNKNOWN = "unknown";

    private final Context mContext;
    /**
     * Copy-on-write lets the receiver iterate while listeners are added without a
     * ConcurrentModificationException.
     */
    private final List<OnNetworkChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver mReceiver;

    public DefaultConnection(Context context) {
        // The application context is kept so the registered receiver does not hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getType() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // EDGE gives "2g" and LTE "4g"; subtypes not named here, such as UMTS or HSPA, fall to
            // "3g".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return TYPE_UNKNOWN;
                default:
                    return TYPE_3G;
            }
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, report unknown.
        return TYPE_UNKNOWN;
    }

    @Override
    public double getDownlinkMax() {
        // The maximum downlink of each connection type, as the Network Information API lists it.
        switch (getType()) {
            case TYPE_WIFI:
                // The figures are megabits per second.
                return 7000;
            case TYPE_4G:
                return 100;
            case TYPE_3G:
                return 42;
            case TYPE_2G:
                return 0.384;
            case TYPE_NONE:
                return 0;
            default:
                // Unknown types report infinity, meaning no known ceiling.
                return Double.POSITIVE_INFINITY;
        }
    }

    @Override
    public void addNetworkChangeListener(OnNetworkChangeListener listener) {
        mListeners.add(listener);
        // Only the first listener registers the receiver; later ones share it.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Listeners get no argument and must call getType to learn the new state.
                    for (OnNetworkChangeListener l : mListeners) {
                        l.onNetworkChange();
                    }
                }
            };
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
