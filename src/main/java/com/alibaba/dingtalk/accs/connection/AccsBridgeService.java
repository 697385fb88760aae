/*
 * Receives ACCS service callbacks and forwards connection changes, incoming payloads and send
 * failures to the one OverAccsConnection held in a static field. Bind, unbind and response
 * callbacks are ignored. Any callback that arrives before a connection is set is dropped, with a
 * warning logged for data and send results.
 */
package com.alibaba.dingtalk.accs.connection;

import android.support.annotation.Keep;

import com.taobao.accs.base.TaoBaseService;

/**
 * AccsBridgeService for recv data from Accs.
 *
 */
@Keep
public class AccsBridgeService extends TaoBaseService {

    private static final String TAG = "[gaea]AccsConnection";

    /**
     * Set by the OverAccsConnection constructor. A later connection replaces an earlier one, and
     * all instances of this service share the same value.
     */
    private static OverAccsConnection sConnection;

    public static void setConnection(OverAccsConnection connection) {
        sConnection = connection;
    }

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (sConnection != null) {
            sConnection.notifyConnected();
        }
    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        if (sConnection != null) {
            sConnection.notifyDisconnected();
        }
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info) {
        if (sConnection == null) {
            BridgeLogger.logWarn(TAG, "onData AccsService in not ready %s", "" + dataId);
            return;
        }
        // The tag comes from the extension header and is null when the header or tag is absent. It
        // is passed on as is, like a null data array.
        String tag = ConnectionUtils.getTag(info);
        BridgeLogger.logDebug(TAG, "onData %s tag %s data %d", "" + dataId, tag, data == null ? 0 : data.length);
        sConnection.notifyReceived(tag, data);
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String userId, String dataId, int errorCode, ExtraInfo info) {
        if (sConnection == null) {
            BridgeLogger.logWarn(TAG, "onSendData AccsService in not ready %s %d", "" + dataId, errorCode);
            return;
        }
        String tag = ConnectionUtils.getTag(info);
        // Only negative codes are reported as errors. Zero or positive results are neither
        // forwarded nor logged.
        if (errorCode < 0) {
            sConnection.notifySendDataError(tag, dataId, errorCode);
            BridgeLogger.logInfo(TAG, "onSendData %s %d tag %s", "" + dataId, errorCode, tag);
        }
    }
}
