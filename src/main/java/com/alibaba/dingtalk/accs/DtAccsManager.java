/*
 * Provides a single process-wide entry point that must be initialised once with a service id
 * before use. init builds an OverAccsConnection and registers AccsBridgeService for that id with
 * the ACCS client. Every Connection method then delegates to that connection. Until init succeeds,
 * isConnected and the Connection methods throw RuntimeException.
 */
package com.alibaba.dingtalk.accs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.accs.connection.AccsBridgeService;
import com.alibaba.dingtalk.accs.connection.BridgeLogger;
import com.alibaba.dingtalk.accs.connection.OverAccsConnection;
import com.alibaba.dingtalk.androidarkbridge.ArkAccsBinding;
import com.alibaba.dingtalk.protocol.util.AndroidUtils;
import com.taobao.accs.client.GlobalClientInfo;

import java.util.HashMap;

public class DtAccsManager implements Connection {

    private static final String TAG = "[gaea]AccsConnection";

    private static DtAccsManager instance;

    private Context context;

    private OverAccsConnection connection;

    private DtAccsManager() {
        new HashMap<>();
    }

    /**
     * Locks on the class for both the null check and the creation, so concurrent first calls still
     * produce exactly one instance.
     */
    public static DtAccsManager getInstance() {
        synchronized (DtAccsManager.class) {
            if (instance == null) {
                instance = new DtAccsManager();
            }
        }
        return instance;
    }

    /**
     * Only the first call with a non-empty serviceId takes effect. Later calls return without
     * changing anything. A call with a null or empty serviceId also returns, and leaves connection
     * null in that case.
     */
    public synchronized void init(Context context, String serviceId) {
        if (connection != null || TextUtils.isEmpty(serviceId)) {
            return;
        }
        this.context = context.getApplicationContext();
        // Creating the connection first installs it into AccsBridgeService before the service is
        // registered, so callbacks for serviceId already have a target to forward to.
        connection = new OverAccsConnection(this.context, serviceId);
        GlobalClientInfo.getInstance(context).registerService(serviceId, AccsBridgeService.class.getName());
        ArkAccsBinding.init();
        BridgeLogger.logInfo(TAG, "DtAccsManager init");
    }

    public boolean isConnected() {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return connection.isConnected();
    }

    @Override
    public void registerListener(Listener listener) {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        connection.registerListener(listener);
    }

    @Override
    public String sendData(String tag, byte[] data) {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return connection.sendData(tag, data);
    }

    @Override
    public void unregisterListener(Listener listener) {
        if (connection == null) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        connection.unregisterListener(listener);
    }

    /**
     * Uses the application context stored by init, so before init it passes null.
     */
    public Network.Type getNetworkType() {
        return AndroidUtils.getNetworkType(context);
    }
}
