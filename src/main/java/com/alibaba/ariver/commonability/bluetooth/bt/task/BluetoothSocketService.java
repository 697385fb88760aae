/*
 * Runs one Bluetooth client socket for a device address. connect builds or reuses the socket,
 * checks the device and its bond state, connects, then starts a read loop; write sends bytes, and
 * destroy closes everything. Every step runs as an IO-executor task, and results go out through
 * the shared callback as errors, state changes, listening notices and incoming messages. After a
 * failed connect or a broken read, the socket field is closed and set to null, so the next connect
 * creates a fresh one.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.support.annotation.Nullable;

import com.alibaba.ariver.commonability.bluetooth.bt.BluetoothMethodRouter;
import com.alibaba.ariver.commonability.bluetooth.bt.Response;
import com.alibaba.ariver.commonability.bluetooth.bt.api.BluetoothService;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnSendMessageListener;
import com.alibaba.ariver.commonability.core.util.ConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.IOException;
import java.io.OutputStream;

public class BluetoothSocketService extends BluetoothService {

    private BluetoothSocket mBluetoothSocket;

    private BluetoothDevice mBluetoothDevice;

    public BluetoothSocketService(String socketId) {
        super(socketId);
    }

    public void connect() {
        execute(new Runnable() {
            @Override
            public void run() {
                // Because of short-circuiting, a socket is only created when none exists, so
                // repeated connect calls reuse it; a failed creation has already reported its own
                // error, and only a log line is added here.
                if (mBluetoothSocket != null || createBluetoothSocket()) {
                    if (mBluetoothDevice == null) {
                        getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
                        return;
                    }

                    // Pairing is required unless the config switch ta_bluetooth_enable_pair is
                    // false; it defaults to true, so an unbonded device normally gets NOT_PAIR.
                    if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED &&
                            ConfigService.getBoolean("ta_bluetooth_enable_pair", true)) {
                        getCallback().onError(socketId(), Response.NOT_PAIR);
                        return;
                    }

                    // An already connected socket returns early, so no second read loop is started
                    // for it.
                    if (mBluetoothSocket.isConnected()) {
                        return;
                    }

                    // connect socket and listen socket
                    try {
                        // connect blocks this IO thread until it succeeds or throws.
                        mBluetoothSocket.connect();
                        getCallback().onSocketStateChanged(socketId(), mBluetoothSocket.isConnected(), Response.CONNECT_ERROR);
                    } catch (IOException e) {
                        // The failed socket is closed and the field cleared, so a later connect
                        // creates a new one.
                        closeSocket(mBluetoothSocket);
                        mBluetoothSocket = null;
                        RVLogger.e(TAG, "connect", e);
                        getCallback().onError(socketId(), Response.CONNECT_ERROR);
                        return;
                    }

                    // Reading runs as a separate executor task, so this task ends once the
                    // connection is up.
                    listenSocket();
                } else {
                    RVLogger.d(TAG, "BluetoothSocket is null");
                }
            }
        });

    }

    private void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
            RVLogger.d(TAG, "socket close");
        } catch (IOException e) {
            // ignore
        }
    }

    public boolean createBluetoothSocket() {
        // The address must be in the upper-case colon form that checkBluetoothAddress accepts,
        // such as "00:11:22:AA:BB:CC"; a lower-case address fails here.
        if (!BluetoothAdapter.checkBluetoothAddress(getDeviceId())) {
            getCallback().onError(socketId(), Response.ILLEGAL_DEVICE_ADDRESS);
            return false;
        }
        mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getDeviceId());
        if (mBluetoothDevice == null) {
            getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
            return false;
        }

        // The device type is checked only from API 18 on, where an LE-only or unknown-type device
        // is rejected; older releases skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC
                    && mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
                getCallback().onError(socketId(), Response.DEVICE_NOT_SUPPORT);
                return false;
            }
        }

        if (getSocketParam() == null) {
            getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
            return false;
        }
        try {
            // Each earlier check reports its own error and returns false before this point; a null
            // result or an exception from the router reports UNKNOWN_SOCKET_PARAM.
            mBluetoothSocket = BluetoothMethodRouter.createBluetoothSocket(mBluetoothDevice, getSocketParam());
            if (mBluetoothSocket == null) {
                getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
                return false;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "createBluetoothSocket", e);
            getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
            return false;
        }

        return true;
    }

    private void listenSocket() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
                    int size = 1024;
                    // From API 23 the buffer is at least the socket's maximum receive packet size;
                    // for example, a maximum of 990 gives 1024, and 4096 gives 4096.
                    if (Build.VERSION.SDK_INT >= 23) {
                        size = Math.max(1024, mBluetoothSocket.getMaxReceivePacketSize());
                    }
                    byte[] buffer = new byte[size];
                    int len = 0;
                    try {
                        getCallback().onListening(socketId());
                        // The loop ends quietly when read returns -1 at end of stream, and no
                        // callback is sent in that case.
                        while ((len = mBluetoothSocket.getInputStream().read(buffer)) != -1) {
                            RVLogger.d(TAG, "receive#len" + len + "; size:" + size);
                            // The buffer is reused by every read, so only the first len bytes are
                            // copied into a new array before being passed on.
                            byte[] content = new byte[len];
                            System.arraycopy(buffer, 0, content, 0, len);
                            getCallback().onMessage(socketId(), content);
                        }
                    } catch (IOException e) {
                        // After destroy, the closed streams make read throw; isRunning is then
                        // false, so the error is dropped instead of reported.
                        if (!isRunning()) {
                            RVLogger.d(TAG, "socket has closed");
                            return;
                        }
                        closeSocket(mBluetoothSocket);
                        mBluetoothSocket = null;
                        getCallback().onError(socketId(), Response.SERVER_SOCKET_INTERRUPTED);
                        RVLogger.d(TAG, "server socket has intercepted");
                    }
                } else {
                    // A socket that is gone or no longer connected by the time this task runs
                    // yields NOT_CONNECTED.
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                }
            }
        });
    }

    public boolean isConnected() {
        return mBluetoothSocket != null && mBluetoothSocket.isConnected();
    }

    public void write(final byte[] content, final OnSendMessageListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
                    try {
                        OutputStream os = mBluetoothSocket.getOutputStream();
                        os.write(content);
                        os.flush();
                        // Success is reported only to the listener, not to the shared callback.
                        listener.onSendMessage(socketId(), true, Response.success());
                    } catch (IOException e) {
                        // A failed write is reported to both the shared callback and the listener,
                        // and the socket is left open.
                        getCallback().onError(socketId(), Response.WRITE_ERROR);

                        listener.onSendMessage(socketId(), false, Response.error(Response.WRITE_ERROR));
                    }
                } else {
                    // When the socket is not connected, the listener gets no call; only the shared
                    // callback hears NOT_CONNECTED.
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                }
            }
        });
    }

    @Nullable
    public BluetoothSocket getBluetoothSocket() {
        return mBluetoothSocket;
    }

    @Override
    protected void onDestroy() {
        // The input and output streams are closed before the socket itself; the field keeps its
        // value, so getBluetoothSocket still returns the closed socket.
        if (mBluetoothSocket == null) {
            return;
        }
        try {
            mBluetoothSocket.getInputStream().close();
            mBluetoothSocket.getOutputStream().close();
            mBluetoothSocket.close();
        } catch (IOException e) {
            RVLogger.e(TAG, "onDestroy", e);
        }
    }


}
