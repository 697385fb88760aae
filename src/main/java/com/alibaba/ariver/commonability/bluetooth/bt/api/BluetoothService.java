/*
 * Base for one socket session, holding its socket id, target device address, SocketParam, callback
 * and a running flag. setParam and setCallback supply what subclass work reads through the
 * getters. execute moves each job onto the shared IO executor. destroy clears the flag before the
 * subclass cleanup runs, so code that checks isRunning afterwards can tell a deliberate close from
 * a failure.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.SocketParam;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public abstract class BluetoothService {

    public static final String TAG = "CommonAbility#Task";
    private RVExecutorService mExecutorService = RVProxy.get(RVExecutorService.class);

    private String mDeviceId;

    private BluetoothSocketCallback mCallback;

    private SocketParam mSocketParam;

    private String mSocketId;

    private boolean mRunning;

    public BluetoothService(String socketId) {
        this.mSocketId = socketId;
        // The flag starts true at construction and only destroy sets it false; nothing sets it
        // back.
        mRunning = true;
    }

    public void setParam(String deviceId, SocketParam socketParam) {
        this.mDeviceId = deviceId;
        this.mSocketParam = socketParam;
    }

    public void setCallback(BluetoothSocketCallback callback) {
        this.mCallback = callback;
    }

    protected BluetoothSocketCallback getCallback() {
        return mCallback;
    }

    public void setSocketId(String socketId) {
        this.mSocketId = socketId;
    }

    public String socketId() {
        return mSocketId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public SocketParam getSocketParam() {
        return mSocketParam;
    }

    protected boolean isRunning() {
        return mRunning;
    }

    public void destroy() {
        // Cleared before onDestroy so that I/O errors caused by the closing are seen with
        // isRunning already false.
        mRunning = false;
        onDestroy();
    }

    protected void execute(final Runnable runnable) {
        // With no executor service available, the job is logged and dropped and never runs.
        if (mExecutorService == null) {
            RVLogger.d(TAG, "ExecutorService is empty");
            return;
        }
        mExecutorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown by the job are caught and logged here, so they do not
                // propagate to the executor thread.
                try {
                    runnable.run();
                } catch (Exception e) {
                    RVLogger.e(TAG, "execute", e);
                }
            }
        });
    }

    protected abstract void onDestroy();
}
