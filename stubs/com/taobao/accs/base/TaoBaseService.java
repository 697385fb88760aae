// Stand-in for the ACCS long-link SDK: the service that an app registers to receive ACCS callbacks; with no push server none arrive.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo info);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo info);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo info);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo info);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo info);

    public void onConnected(ConnectInfo info) {
    }

    public void onDisconnected(ConnectInfo info) {
    }

    public enum ExtHeaderType {
        TYPE_TAG,
        TYPE_BUSINESS,
        TYPE_SID
    }

    public static class ExtraInfo implements Serializable {
        public Map<ExtHeaderType, String> extHeader = new HashMap<>();
    }

    public static class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errordetail;
    }
}
