/*
 * Implements Connection over the ACCS client. sendData pushes payloads for the configured service,
 * and listeners are told of connection changes, received data and send errors. Status is driven
 * from two sources: AccsBridgeService callbacks and a broadcast receiver for ACCS connect-info
 * intents. Both write the same volatile field that isConnected reads. The constructor links itself
 * into AccsBridgeService, so the most recently created instance receives all service callbacks.
 */
package com.alibaba.dingtalk.accs.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.UtilityImpl;

import java.util.concurrent.CopyOnWriteArrayList;

public class OverAccsConnection implements Connection {

    private static final String TAG = "[gaea]AccsConnection";

    /**
     * Notification loops iterate over a snapshot, so listeners added or removed during a callback
     * do not affect the loop in progress and cause no ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private Context context;

    /**
     * Starts as INIT and becomes CONNECTED or DISCONNECTED on the first callback or broadcast. It
     * is written from callback threads and read by isConnected.
     */
    private volatile Status status;

    private String serviceId;

    public OverAccsConnection(Context context, String serviceId) {
        this.context = context.getApplicationContext();
        this.serviceId = serviceId;
        AccsBridgeService.setConnection(OverAccsConnection.this);
        status = Status.INIT;
        BridgeLogger.logError(TAG, "mStatus init, accsStatus=%b", ACCSManager.isAccsConnected(this.context));
        registerAccsReceiver(this.context);
    }

    private void registerAccsReceiver(Context context) {
        AccsBroadcastReceiver receiver = new AccsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach AccsBroadcastReceiver, which reads their
        // connect_info extra.
        intentFilter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
        context.registerReceiver(receiver, intentFilter);
    }

    void notifyConnected() {
        status = Status.CONNECTED;
        BridgeLogger.logError(TAG, "onConnected, accsStatus=%b", ACCSManager.isAccsConnected(context));
        // Listeners are called on the thread that delivered the event, in registration order,
        // after the status has been updated.
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    void notifyDisconnected() {
        status = Status.DISCONNECTED;
        BridgeLogger.logError(TAG, "onDisconnected, accsStatus=%b", ACCSManager.isAccsConnected(context));
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    @Override
    public void registerListener(Listener listener) {
        BridgeLogger.logInfo(TAG, "register listener %s", "" + listener);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public String sendData(String tag, byte[] data) {
        try {
            BridgeLogger.logDebug(TAG, "sendData start %s data %d", tag, data != null ? data.length : 0);
            // When the network is unreachable, nothing is sent and an empty id is returned. This
            // is the same value returned after a thrown error, so an empty result means the data
            // was not sent.
            if (!ACCSManager.isNetworkReachable(context)) {
                BridgeLogger.logWarn(TAG, "sendData network is not reachable %s", tag);
                return ""; // 网络状态不可用的时候
            }
            // userId should be empty
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, serviceId, data, null);
            request.setTag(tag);
            long start = System.currentTimeMillis();
            String dataId = ACCSManager.sendData(context, request);
            long cost = System.currentTimeMillis() - start;
            // Calls taking more than 200 ms, timed around the ACCS send alone, are logged as slow
            // but still return their data id.
            if (cost > 200) {
                BridgeLogger.logWarn(TAG, "sendData too slow %s, api_cost=%d, len=%d",
                    tag, cost, data.length);
            }
            return dataId;
        } catch (Throwable e) {
            BridgeLogger.logError(TAG, "sendData error %s %s", tag, e.getMessage());
        }
        return "";
    }

    @Override
    public void unregisterListener(Listener listener) {
        BridgeLogger.logInfo(TAG, "unregister listener %s", "" + listener);
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public boolean isConnected() {
        // Before any connect or disconnect event the real state is unknown, so general network
        // connectivity or an ACCS connection each counts as connected. A check that throws is also
        // treated as connected.
        if (status == Status.INIT) {
            boolean isConnected = false;
            try {
                isConnected = UtilityImpl.isNetworkConnected(context) || ACCSManager.isAccsConnected(context);
            } catch (Exception e) {
                BridgeLogger.logError(TAG, "isConnected exception accsStatus=%s", e.getMessage());
                isConnected = true;
            }
            if (!isConnected) {
                BridgeLogger.logError(TAG, "connected status, accsStatus=%b", ACCSManager.isAccsConnected(context));
            }
            return isConnected;
        } else {
            // After an event, false is returned only when the status is DISCONNECTED and ACCS also
            // reports no connection. For example, DISCONNECTED while ACCS reports connected gives
            // true.
            return status != Status.DISCONNECTED || ACCSManager.isAccsConnected(context);
        }
    }

    void notifyReceived(String tag, byte[] data) {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onReceived(tag, data);
            }
        }
        // The empty check runs after delivery, so a payload with no listener is logged and
        // otherwise dropped.
        if (listeners.isEmpty()) {
            BridgeLogger.logInfo(TAG, "no listener recv");
        }
    }

    void notifySendDataError(String tag, String dataId, int errorCode) {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onSendDataError(tag, dataId, errorCode);
            }
        }
    }

    class AccsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                TaoBaseService.ConnectInfo info = (TaoBaseService.ConnectInfo)bundle.get("connect_info");
                // Only in-app connect info updates the status. Other broadcasts, a missing extra,
                // or an extra of another type change nothing; a wrong type makes the cast throw,
                // which is caught and logged.
                if (info != null && info.isInapp) {
                    BridgeLogger.logError(TAG, "receive connect status %b code %d %s",
                        info.connected, info.errorCode, info.errordetail);
                    if (info.connected) {
                        notifyConnected();
                    } else {
                        notifyDisconnected();
                    }
                }
            } catch (Throwable e) {
                BridgeLogger.logError(TAG, "receive connect info error %s", e.getMessage());
            }
        }
    }
}
